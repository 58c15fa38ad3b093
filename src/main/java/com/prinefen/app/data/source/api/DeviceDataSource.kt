/*
 * Declares device registration, lookup by user or device id, update and deletion. Each call
 * reports asynchronously through a lambda that receives an ApiResponse wrapping a device, a device
 * list or, for deletes, an Int.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Device
import java.util.ArrayList

interface DeviceDataSource {

    fun createDevice(userId: Int, token: String, callback: (apiResponse: ApiResponse<Device>) -> Unit)

    fun getUsersDevices(userId: Int, callback: (apiResponse: ApiResponse<ArrayList<Device>>) -> Unit)

    fun getDevice(deviceId: Int, callback: (apiResponse: ApiResponse<Device>) -> Unit)

    fun updateDevice(deviceId: Int, token: String, callback: (apiResponse: ApiResponse<Device>) -> Unit)

    fun deleteDevice(deviceId: Int, callback: (apiResponse: ApiResponse<Int>) -> Unit)

}
