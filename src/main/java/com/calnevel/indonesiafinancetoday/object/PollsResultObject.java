package com.calnevel.indonesiafinancetoday.object;

/**
 * A poll's result for one choice; DetailPollsActivity keeps a list of them by type only.
 */
public class PollsResultObject {
}
