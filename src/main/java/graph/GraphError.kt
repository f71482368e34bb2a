package graph

/** One entry of a GraphQL answer's `errors` list. */
class GraphError {
    var message: String? = null
}
