/*
 * Property delegate that stores the assigned value and then runs the callback with it on every
 * assignment.
 */
package com.prinefen.app.views

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ViewBinder<M>(val function: (M) -> Unit) : ReadWriteProperty<Any, M> {
    private var mValue: M? = null

    /**
     * The cast yields null if the property is read before it is first set.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): M =
        mValue as M

    override fun setValue(thisRef: Any, property: KProperty<*>, value: M) {
        mValue = value
        function(value)
    }
}
