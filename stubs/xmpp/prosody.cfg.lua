-- Prosody config for the chat module's XMPP server (com.jalnelor.chatdemo):
-- domain "gim" (ChatConst.XMPP_HOST), group chats on "gsrooms.gim", port 5222 on loopback,
-- no TLS and plain-text SASL (Smack 3.2.1 with SecurityMode.disabled).
-- Accounts: user = uid, password "123456"; the app registers them in-band (XEP-0077).
-- Data, pid and log live in $XMPP_DIR (set by start.sh); mod_smack3_compat.lua sits beside this file.

local dir = ENV_XMPP_DIR

run_as_root = true
data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
certificates = dir

interfaces = { "127.0.0.1", "::1" }
c2s_ports = { 5222 }

plugin_paths = { CFG_CONFIGDIR }
modules_enabled = { "roster", "saslauth", "disco", "register", "posix", "ping", "smack3_compat" }
modules_disabled = { "s2s" }

authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "gim"

Component "gsrooms.gim" "muc"
    modules_enabled = { "smack3_compat" }
    muc_room_default_public = true
