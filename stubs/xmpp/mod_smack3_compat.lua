-- Bridges two points where Smack 3.2.1 (the chat module's XMPP library) expects older MUC
-- behaviour than Prosody 0.12 has:
-- * on the user host: Smack reads only the last <status/> of a MUC presence and
--   MultiUserChat.create() fails unless that one is 201 ("room created"); Prosody sends 201
--   before 110, so the 201 is moved to the end.
-- * on the MUC component: Smack asks for the owner and admin lists (getOwners/getAdmins) in the
--   muc#owner namespace, which Prosody reads as a request for the config form; such a request is
--   answered here with the list, for any affiliated user of the room.
-- * on the user host: Smack's OfflineMessageManager (XEP-0013) counts the stored messages (disco
--   node), fetches them and purges them before the first presence; Prosody's mod_offline keeps
--   them and only hands them over with that presence. Count, fetch and purge are answered here
--   from mod_offline's store.
local st = require "util.stanza";
local jid_bare = require "util.jid".bare;

if module:get_host_type() == "local" then
	module:hook("presence/full", function (event)
		local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
		if not x then return; end
		local created = false;
		x:maptags(function (tag)
			if tag.name == "status" and tag.attr.code == "201" then
				created = true;
				return nil;
			end
			return tag;
		end);
		if created then
			x:tag("status", { code = "201" }):up();
		end
	end, 10);

	local xmlns_offline = "http://jabber.org/protocol/offline";
	local offline = module:open_store("offline", "archive");
	module:hook("account-disco-info-node", function (event)
		if event.node ~= xmlns_offline then return; end
		local count = 0;
		for _ in (offline:find(event.origin.username) or function () end) do count = count + 1; end
		event.reply:tag("identity", { category = "automation", type = "message-list" }):up()
			:tag("feature", { var = xmlns_offline }):up()
			:tag("x", { xmlns = "jabber:x:data", type = "result" })
				:tag("field", { var = "FORM_TYPE", type = "hidden" }):text_tag("value", xmlns_offline):up()
				:tag("field", { var = "number_of_messages" }):text_tag("value", tostring(count)):up():up();
		event.exists = true;
	end);
	local function offline_request(event)
		local origin, stanza = event.origin, event.stanza;
		local request = stanza.tags[1];
		if request:get_child("fetch") then
			for key, message in (offline:find(origin.username) or function () end) do
				message = st.clone(message);
				message:tag("offline", { xmlns = xmlns_offline }):tag("item", { node = key }):up():up();
				origin.send(message);
			end
		elseif request:get_child("purge") then
			offline:delete(origin.username);
		end
		origin.send(st.reply(stanza));
		return true;
	end
	module:hook("iq-get/self/"..xmlns_offline..":offline", offline_request);
	module:hook("iq-set/self/"..xmlns_offline..":offline", offline_request);
	return;
end

local get_room_from_jid = module:depends("muc").get_room_from_jid;

module:hook("iq-get/bare/http://jabber.org/protocol/muc#owner:query", function (event)
	local origin, stanza = event.origin, event.stanza;
	local item = stanza.tags[1]:get_child("item");
	if not (item and item.attr.affiliation) then return; end
	local room = get_room_from_jid(jid_bare(stanza.attr.to));
	if not room then return; end
	local affiliation = room:get_affiliation(stanza.attr.from);
	if not affiliation or affiliation == "outcast" then
		origin.send(st.error_reply(stanza, "auth", "forbidden"));
		return true;
	end
	local reply = st.reply(stanza):query("http://jabber.org/protocol/muc#owner");
	for jid in room:each_affiliation(item.attr.affiliation) do
		reply:tag("item", { affiliation = item.attr.affiliation, jid = jid }):up();
	end
	origin.send(reply);
	return true;
end, 10);
