package com.galridex.reader.models

/**
 * The users the learner blocked, as the API returns them (a JSON array).
 */
class BlockedUsersList : ArrayList<BlockedUser>()
