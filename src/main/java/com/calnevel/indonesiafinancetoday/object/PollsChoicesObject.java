package com.calnevel.indonesiafinancetoday.object;

/**
 * A poll's choice; DetailPollsActivity keeps a list of them by type only.
 */
public class PollsChoicesObject {
}
