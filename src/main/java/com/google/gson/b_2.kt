package com.google.gson

/** Gson under the name the files use. */
typealias b_2 = Gson
