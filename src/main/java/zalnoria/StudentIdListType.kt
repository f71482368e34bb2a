/*
 * Gives Gson the generic list-of-nullable-Int type used for serializing student ids.
 */
package zalnoria

import com.google.gson.reflect.TypeToken


class StudentIdListType : TypeToken<ArrayList<Int?>?>() {

}
