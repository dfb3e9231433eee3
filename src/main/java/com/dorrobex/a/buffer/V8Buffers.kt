/*
 * Moves binary data and values between J2V8 and the module engine: byte arrays are copied into
 * direct buffers to make V8 ArrayBuffers, and V8 ArrayBuffers are copied back into byte arrays.
 * Array elements are read through V8ObjectUtils, and strings that parse as style maps come back as
 * StyleMap objects.
 */
package com.dorrobex.a.buffer

import com.dorrobex.engine.ModuleContext
import com.dorrobex.engine.StyleMap
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Value
import com.eclipsesource.v8.utils.ArrayBuffer
import com.eclipsesource.v8.utils.TypeAdapter
import com.eclipsesource.v8.utils.TypedArray
import com.eclipsesource.v8.utils.V8ObjectUtils
import java.nio.ByteBuffer

object V8Buffers {
    // Accepts either an ArrayBuffer or a TypedArray, whose backing buffer is returned
    @JvmStatic
    fun getArrayBuffer(map: StyleMap, key: String): V8ArrayBuffer {
        return when (val value = map[key]) {
            is ArrayBuffer -> value.v8ArrayBuffer
            is TypedArray -> value.v8TypedArray.buffer
            else -> null
        } as V8ArrayBuffer
    }

    @JvmStatic
    fun toV8Buffer(buffer: ByteBuffer, context: ModuleContext): V8ArrayBuffer {
        return context.runtime.createArrayBuffer(buffer)
    }

    @JvmStatic
    fun toV8Buffer(bytes: ByteArray, context: ModuleContext): V8ArrayBuffer {
        val buffer = toDirectBuffer(bytes)
        return context.runtime.createArrayBuffer(buffer)
    }

    @JvmStatic
    fun readTypedArray(array: V8Array, index: Int, value: Any?): Any? {
        return V8ObjectUtils.getTypedArray(array, index, value)
    }

    // Strings that parse as a style map are returned as one; a missing value becomes an empty map
    @JvmStatic
    fun readValue(array: V8Array, index: Int, adapter: TypeAdapter): Any {
        // Only strings are tried as style maps; when StyleMap.parse returns null, the string goes
        // through the generic conversion below like any other value.
        if (array.getType(index) == V8Value.STRING) {
            val styleMap = StyleMap.parse(array.getString(index))
            if (styleMap != null)
                return styleMap
        }
        return V8ObjectUtils.getValue(array, index, adapter) ?: hashMapOf<Any, Any?>()
    }

    @JvmStatic
    fun unwrap(value: Any?): Any? {
        return V8ObjectUtils.getValue(value)
    }

    @JvmStatic
    fun toDirectBuffer(bytes: ByteArray): ByteBuffer {
        // put leaves the position at the end, so rewind is needed for readers to see the data; for
        // 4 bytes the position goes to 4, then back to 0, leaving 4 remaining.
        val buffer = ByteBuffer.allocateDirect(bytes.size)
        buffer.put(bytes)
        buffer.rewind()
        return buffer
    }

    @JvmStatic
    fun toBytes(buffer: V8ArrayBuffer): ByteArray {
        // clear resets the position to 0 and the limit to capacity, so the whole buffer is copied
        // whatever its prior position: capacity 16 at position 10 still yields 16 bytes.
        buffer.clear()
        val byteArray = ByteArray(buffer.remaining())
        buffer.get(byteArray)
        return byteArray
    }

    @JvmStatic
    fun toByteBuffer(buffer: V8ArrayBuffer): ByteBuffer {
        return ByteBuffer.wrap(toBytes(buffer))
    }

    @JvmStatic
    fun isUndefined(value: Any?): Boolean {
        return V8.getUndefined() == value
    }
}
