/*
 * Part of the SDK server's stand-in (see SdkServer): one account and what is pending for it.
 */
package sdkserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Account {
    public final String channelId;
    public final String channelUid;
    public String username;
    public String token;
    public String deviceId;
    /** The channel's real-name report at the last login ({"version", "age", "isRealName"}). */
    public String channelParams;
    /** The last role reported: {roleId, roleName, roleLevel, serverId, serverName}. */
    public JSONObject lastRole;
    /** The phone of the pass card bound to this account, or null. */
    public String passCardPhone;
    public String kickResult;
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    /** The games it played: product id -> when the core's login last ran for it. */
    public final Map<String, Long> games = new ConcurrentHashMap<>();
    /** The phone its phone authentication verified, or null. */
    public String authPhone;

    JSONObject kick;
    final List<String> messages = new CopyOnWriteArrayList<>();
    boolean entrancesChanged;

    // The floating SDK's state (FloatingEndpoints): sub-accounts (subId the current one), claimed gifts by id
    // ({code, recvTime, count}), whether the old pass-card phone's code was checked for a move, when the authenticated
    // phone last changed, the SMS text it must send to authenticate, a pending phone change, news not yet shown.
    final List<JSONObject> subs = new CopyOnWriteArrayList<>();
    String subId;
    final Map<String, JSONObject> gifts = new ConcurrentHashMap<>();
    boolean changeChecked;
    long authChanged;
    String authText;
    JSONObject rebind;
    String news;

    Account(String channelId, String channelUid) {
        this.channelId = channelId;
        this.channelUid = channelUid;
    }
}
