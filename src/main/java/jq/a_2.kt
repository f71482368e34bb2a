package jq

/** Gson's TypeToken under the name the files use. */
typealias a_2<T> = com.google.gson.reflect.TypeToken<T>
