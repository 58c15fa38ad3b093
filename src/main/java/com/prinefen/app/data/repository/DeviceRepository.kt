/*
 * Adapts the remote data source's device calls to the DeviceDataSource interface, turning each
 * Result from its callback into an ApiResponse. Every method follows the same path. The call is
 * forwarded, and the single callback then receives one of three things. On Result.Ok it gets
 * Success with the value. On Result.Error it gets a Failure built by ErrorUtils.parseError from
 * the exception's response(). On Result.Exception it gets a Failure wrapping the throwable
 * unchanged. The repository holds no state beyond the injected remote source, which defaults to a
 * new PrineFenRemoteDataSource.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.DeviceDataSource
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Device
import com.prinefen.app.data.source.models.DeviceInformation

class DeviceRepository(private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource())
	: DeviceDataSource {

	override fun getUsersDevices(userId: Int, callback: (ApiResponse<ArrayList<Device>>) -> Unit) {
		// On success the value is copied into a new ArrayList, because the callback's type
		// requires ArrayList<Device> whatever collection the source hands back.
		prineFenRemoteData.getDevices(userId) { result ->
			when (result) {
				is Result.Ok -> callback(ApiResponse.Success(ArrayList(result.value)))
				is Result.Error -> {
					// Result.Error carries an exception whose response() is parsed into the error
					// passed on, while Result.Exception below forwards its throwable unparsed.
					val error = ErrorUtils.parseError(result.exception.response())
					callback(ApiResponse.Failure(error))
				}
				is Result.Exception -> callback(ApiResponse.Failure(result.exception))
			}
		}
	}

	override fun getDevice(deviceId: Int, callback: (ApiResponse<Device>) -> Unit) {
		prineFenRemoteData.getDevice(deviceId) {
			when (it) {
				is Result.Ok -> callback(ApiResponse.Success(it.value))
				is Result.Error -> {
					val error = ErrorUtils.parseError(it.exception.response())
					callback(ApiResponse.Failure(error))
				}
				is Result.Exception -> callback(ApiResponse.Failure(it.exception))
			}
		}
	}

	/**
	 * The caller supplies only the user id and token. The device name is read from
	 * DeviceInformation.
	 */
	override fun createDevice(userId: Int, token: String, callback: (ApiResponse<Device>) -> Unit) {
		// The environment value is fixed, so every device created here is sent with "production".
		val androidEnvironment = "production"
		prineFenRemoteData.createDevice(userId, DeviceInformation.deviceName, token, androidEnvironment) {
			when (it) {
				is Result.Ok -> callback(ApiResponse.Success(it.value))
				is Result.Error -> {
					val error = ErrorUtils.parseError(it.exception.response())
					callback(ApiResponse.Failure(error))
				}
				is Result.Exception -> callback(ApiResponse.Failure(it.exception))
			}
		}
	}

	/**
	 * Unlike createDevice, no environment value is sent when updating.
	 */
	override fun updateDevice(deviceId: Int, token: String, callback: (ApiResponse<Device>) -> Unit) {
		prineFenRemoteData.updateDevice(deviceId, DeviceInformation.deviceName, token) {
			when (it) {
				is Result.Ok -> callback(ApiResponse.Success(it.value))
				is Result.Error -> {
					val error = ErrorUtils.parseError(it.exception.response())
					callback(ApiResponse.Failure(error))
				}
				is Result.Exception -> callback(ApiResponse.Failure(it.exception))
			}
		}
	}

	/**
	 * Success here carries the Int the remote source returns rather than a Device.
	 */
	override fun deleteDevice(deviceId: Int, callback: (ApiResponse<Int>) -> Unit) {
		prineFenRemoteData.deleteDevice(deviceId) {
			when (it) {
				is Result.Ok -> callback(ApiResponse.Success(it.value))
				is Result.Error -> {
					val error = ErrorUtils.parseError(it.exception.response())
					callback(ApiResponse.Failure(error))
				}
				is Result.Exception -> callback(ApiResponse.Failure(it.exception))
			}
		}
	}
}
