/*
 * Orders package-name keys ascending by the numeric value of one field in their JSON entries,
 * parsed as Float.
 */
package com.talreza.pagf

import org.json.JSONObject

import java.util.Comparator

class ValueComparator<T>(val json: JSONObject, val field: String): Comparator<T> {
    override fun compare(s1:T, s2: T): Int {
        return compareValues(json.getJSONObject(s1 as String).getString(field).toFloat(), json.getJSONObject(s2 as String).getString(field).toFloat())
    }
}
