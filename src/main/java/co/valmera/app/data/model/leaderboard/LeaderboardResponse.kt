/*
 * Declares the LeaderboardResponse type with no properties or methods.
 */
package co.valmera.app.data.model.leaderboard

class LeaderboardResponse
