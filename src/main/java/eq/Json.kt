package eq

import com.google.gson.JsonElement

/** Gson's JSON tree types under the names the files use, with their add methods. */
typealias i_2 = com.google.gson.JsonObject
typealias f_2 = com.google.gson.JsonArray
typealias g_2 = JsonElement
typealias JsonObject = com.google.gson.JsonObject
typealias JsonArray = com.google.gson.JsonArray

fun i_2.r(property: String, value: String?) = addProperty(property, value)
fun i_2.q(property: String, value: Number?) = addProperty(property, value)
fun i_2.p(property: String, value: Boolean?) = addProperty(property, value)
fun i_2.o(property: String, value: JsonElement?) = add(property, value)

fun f_2.o(element: JsonElement?) = add(element)
fun f_2.p(number: Number?) = add(number)
fun f_2.q(string: String?) = add(string)
