/*
 * Part of the SDK server's stand-in (see SdkServer): one account and what is pending for it.
 */
package sdkserver;

import org.json.JSONObject;

import java.util.List;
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

    JSONObject kick;
    final List<String> messages = new CopyOnWriteArrayList<>();
    boolean entrancesChanged;

    Account(String channelId, String channelUid) {
        this.channelId = channelId;
        this.channelUid = channelUid;
    }
}
