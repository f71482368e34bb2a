/*
 * Holds only a GraphQL answer's errors list, null until set.
 */
package graph

class ApiResponse {
    var errors: List<GraphError>? = null
}
