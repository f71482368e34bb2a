/*
 * Declares an empty class with no fields or members.
 */
package session

class MmSessionJoinRequest
