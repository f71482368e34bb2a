package graph

class ApiResponse
