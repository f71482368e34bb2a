package livedata

class ApiResult<T>
