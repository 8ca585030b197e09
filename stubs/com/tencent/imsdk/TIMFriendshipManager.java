// Stand-in for Tencent IM SDK's TIMFriendshipManager, playing the IM server's user profiles in
// memory. seedUserProfile and reset() are for drivers (tests).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    /** The stand-in's error code for a user id the server does not know. */
    public static final int ERR_USER_NOT_FOUND = 6011;

    private static TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new LinkedHashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Answers the profiles of the ids, in their order; onError (and nothing else) when an id is unknown. */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String identifier : identifiers) {
            TIMUserProfile profile = profiles.get(identifier);
            if (profile == null) {
                callBack.onError(ERR_USER_NOT_FOUND, "user not found: " + identifier);
                return;
            }
            result.add(profile);
        }
        callBack.onSuccess(result);
    }

    // ---- driver members ----

    /** Adds (or replaces) a user the server knows. */
    public TIMUserProfile seedUserProfile(String identifier, String nickName) {
        TIMUserProfile profile = new TIMUserProfile(identifier, nickName);
        profiles.put(identifier, profile);
        return profile;
    }

    /** Forgets all user profiles. */
    public static void reset() {
        instance = new TIMFriendshipManager();
    }
}
