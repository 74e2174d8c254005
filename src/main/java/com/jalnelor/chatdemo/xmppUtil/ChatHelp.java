/*
 * Keeps per-conversation display state for the chat list: pinned conversations, deletion marks,
 * room names with invitation flags, and do-not-disturb settings. Pins and deletion marks are
 * loaded from Cfg in the constructor and written back as JSON after each change. The room and
 * do-not-disturb lists live only in memory and are filled through their setters or add methods.
 * The list methods edit the caller's conversation list in place, changing its items or order, and
 * return that same list so the calls can be chained before display. One instance is shared through
 * getInstance.
 */
package com.jalnelor.chatdemo.xmppUtil;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.ChatHelpBean;
import com.jalnelor.chatdemo.bean.NetChatBean;
import com.jalnelor.chatdemo.bean.RoomBean;
import com.jalnelor.chatdemo.bean.TopHelpBean;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.alvino.utils.Cfg;
import com.jalnelor.chatdemo.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChatHelp {
	/**
	 * Pinned conversations, persisted as JSON under the "chathelp" key; the constructor replaces
	 * this list when stored data exists.
	 */
	private List<TopHelpBean> toplist = new ArrayList<TopHelpBean>();
	/**
	 * Per-jid deletion marks, persisted under "GIM_chathelp".
	 */
	private List<ChatHelpBean> chatHelpList = new ArrayList<ChatHelpBean>();
	private List<RoomBean> roomList = new ArrayList<RoomBean>();


	private List<NetChatBean> netChatBeanList = new ArrayList<NetChatBean>();
	private Context mContext;

	public List<ChatMessageBean> getTopList(List<ChatMessageBean> chatlist) {
		if(toplist!=null&&toplist.size()!=0) {
			if (chatlist != null && chatlist.size() != 0) {
				// temp is a buffer shared by every call, so it is cleared before matches are
				// collected.
				temp.clear();
				for (TopHelpBean bean : toplist) {
					// Walks backwards so that removing index i does not skip the next item.
					for (int i = chatlist.size() - 1; i >= 0; i--) {
						if (bean.getJid().equals(chatlist.get(i).getUserName())) {
							chatlist.get(i).setUserHeadIcon("1");
							temp.add(chatlist.get(i));
							chatlist.remove(i);
						} else {
							chatlist.get(i).setUserHeadIcon("0");
						}

					}
				}
				// Matches were collected pin by pin, and reversing puts the last pin's
				// conversation first: pins [A,B] with list [x,A,y,B] end as [B,A,x,y], where A and
				// B carry head icon "1" and x and y carry "0".
				Collections.reverse(temp);
				chatlist.addAll(0, temp);
			}
		}
		return chatlist;
	}

	private List<ChatMessageBean> temp = new ArrayList<ChatMessageBean>();

	public boolean getIsTop(String roomid) {
		for (TopHelpBean bean : toplist) {
			if (bean.getJid().equals(roomid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes every entry for roomid, so repeated setTop calls are undone together, then saves the
	 * list.
	 */
	public synchronized void setNotTop(String roomid) {
		for (int i = toplist.size() - 1; i >= 0; i--) {
			if (toplist.get(i).getJid().equals(roomid)) {
				toplist.remove(i);
			}
		}
		Cfg.saveStr(mContext, "chathelp", JSON.toJSONString(toplist));
	}

	/**
	 * Appends a new pin stamped with the current time without checking for an existing entry, then
	 * saves.
	 */
	public synchronized void setTop(String roomid) {
		TopHelpBean bean = new TopHelpBean();
		bean.setJid(roomid);
		bean.setToptime(TimeUtil.getNormolLongTime());
		toplist.add(bean);
		Cfg.saveStr(mContext, "chathelp", JSON.toJSONString(toplist));
	}

	/**
	 * The Context is kept for later saves; when nothing is stored, both lists stay empty.
	 */
	public ChatHelp(Context context) {

		String data = Cfg.loadStr(context, "chathelp", "");
		mContext = context;
		if (data.length() > 0) {
			toplist = JSON.parseArray(data, TopHelpBean.class);
		}
		String data1 = Cfg.loadStr(context, "GIM_chathelp", "");
		if (data1.length() > 0) {
			chatHelpList = JSON.parseArray(data1, ChatHelpBean.class);
		}
	}

	/**
	 * volatile together with the double check in getInstance publishes one instance to all
	 * threads; the Context from the first call is the one kept.
	 */
	private static volatile ChatHelp Instance = null;

	public static ChatHelp getInstance(Context con) {
		if (Instance == null) {
			synchronized (ChatHelp.class) {
				if (Instance == null) {
					Instance = new ChatHelp(con);
				}
			}

		}
		return Instance;
	}

	/**
	 * 获取房间
	 * 
	 * @param jig
	 *            name@gsrooms.{servername}
	 * @return
	 */
	public String getRoomName(String jig) {
		// The hosted name from XmppUtil wins, roomList is consulted only when that name is null or
		// empty, and null is returned when neither knows the jid.
		String name = XmppUtil.getHostedRoomName(jig);
		if (name == null || name.isEmpty()) {
			for (RoomBean bean : roomList) {
				if (bean.getROOM_OF().equals(jig)) {
					return bean.getRNAME();
				}
			}
			return null;
		}
		return name;
	}

	/**
	 * 是否是新房间
	 * 
	 * @param jid
	 * @return
	 */
	public boolean isHasNewRoom(String jid) {
		for (RoomBean bean : roomList) {
			if (bean.getROOM_OF().equals(jid)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 添加新房间
	 * 
	 * @param jid
	 * @param name
	 */
	public void addNewRoom(String jid, String name) {
		// New rooms start with RINVITE "1", which isInvent reports as a pending invitation.
		RoomBean bean = new RoomBean();
		bean.setROOM_OF(jid);
		bean.setRNAME(name);
		bean.setRINVITE("1");
		roomList.add(bean);
	}

	/**
	 * 更改房间名
	 * 
	 * @param jid
	 * @param newName
	 */
	public void changeRoomName(String jid, String newName) {
		if (roomList.isEmpty()) {
			addNewRoom(jid, newName);
			return;
		}
		// If no room matches before the last index, the room is appended; the list then grows by
		// one, so the next pass reaches the new entry, matches it and breaks.
		for (int i = 0; i < roomList.size(); i++) {
			if (roomList.get(i).getROOM_OF().equals(jid)) {
				roomList.get(i).setRNAME(newName);
				break;
			}

			if (i == (roomList.size() - 1)) {
				addNewRoom(jid, newName);
			}

		}
	}

	/**
	 * 设置消息免打扰list
	 * 
	 * @param jid
	 * @param isdisburt
	 */
	public void setDisburt(String jid, String isdisburt) {
		// Updates every matching entry but adds none, so an unknown jid is ignored.
		for (NetChatBean bean : netChatBeanList) {
			if (bean.getOf_to().equals(jid)) {
				bean.setMsg_free(isdisburt);
			}
		}
	}
	
	/**
	 * 获取消息免打扰list的id
	 * 
	 * @param jid
	 */
	public String getDisburtListId(String jid) {
		for (NetChatBean bean : netChatBeanList) {
			if (bean!=null) {
				if (bean.getOf_to().equals(jid)) {
					return bean.getList_id();
				}
			}

		}
		return null;
	}

	/**
	 * 不是新消息免打扰
	 * 
	 * @param jid
	 * @return
	 */
	public boolean isHasNewDisturb(String jid) {
		for (NetChatBean bean : netChatBeanList) {
			if (bean.getOf_to().equals(jid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加新消息免打扰
	 * 
	 * @param bean
	 */
	public void addNewDisturb(NetChatBean bean) {
		netChatBeanList.add(bean);
	}

	/**
	 * 是消息免打扰
	 * 
	 * @param jid
	 * @return
	 */
	public boolean isDisburt(String jid) {
		for (NetChatBean bean : netChatBeanList) {
			if (bean != null) {
				if (bean.getOf_to().equals(jid)) { // 1是不打扰
					if (bean.getMsg_free() != null && bean.getMsg_free().equals("1")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 消息免打扰
	 * 
	 * @param chatlist
	 * @return
	 */
	public List<ChatMessageBean> getDisturb(List<ChatMessageBean> chatlist) {
		String myBoxUsername = "";
		if (netChatBeanList != null && netChatBeanList.size() != 0) {
			if (chatlist != null && chatlist.size() != 0) {
				for (NetChatBean bean : netChatBeanList) {
					for (int i = chatlist.size() - 1; i >= 0; i--) {
						// Room addresses containing "@gsrooms." are compared whole and others by
						// the part before "@", so "abc@host" becomes "abc"; matching conversations
						// whose Msg_free is "1" get message type 1.
						if (bean.getOf_to().contains("@gsrooms.")) {
							myBoxUsername = bean.getOf_to();
						} else {
							myBoxUsername = bean.getOf_to().split("@")[0];
						}
						if (myBoxUsername.equals(chatlist.get(i).getUserName())
								&& bean.getMsg_free().equals("1")) {
							chatlist.get(i).setMessagetype(1);
						}
					}
				}
			}
		}
		return chatlist;
	}

	/**
	 * 是不是新的邀请
	 * 
	 * @param jid
	 * @return
	 */
	public boolean isInvent(String jid) {
		for (RoomBean bean : roomList) {
			if (bean.getROOM_OF().equals(jid)) {
				if (bean.getRINVITE().equals("1")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 设置被邀请房间消息
	 * 
	 * @param isinvent
	 */
	public void setInvent(String jid, String isinvent) {
		// Sets the flag on every room with this jid; an unknown jid changes nothing.
		for (RoomBean bean : roomList) {
			if (bean.getROOM_OF().equals(jid)) {
				bean.setRINVITE(isinvent);
			}
		}
	}

	/**
	 * 获得需要删除的List
	 * 
	 * @param chatlist
	 * @return
	 */
	public synchronized List<ChatMessageBean> getDeleteList(List<ChatMessageBean> chatlist) {
		// Drops from the passed list each conversation whose jid has a nonzero delete time.
		if (chatHelpList != null && chatHelpList.size() != 0) {
			if (chatlist != null && chatlist.size() != 0) {
				for (ChatHelpBean bean : chatHelpList) {
					for (int i = chatlist.size() - 1; i >= 0; i--) {
						if (bean.getJid().equals(chatlist.get(i).getUserName())
								&& bean.getDeleteTime() != 0) {
							chatlist.remove(i);
						}
					}
				}
			}
		}
		return chatlist;
	}

	/**
	 * 获得某个jid的房间属性，方便读取数据相关
	 * 
	 * @param jid
	 * @return
	 */
	public ChatHelpBean getChatHelpBean(String jid) {
		for (ChatHelpBean bean : chatHelpList) {
			if (bean.getJid().equals(jid)) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * 设置删除时间
	 * 
	 * @param jid
	 */
	public synchronized void setDeleteTime(String jid) {
		// Creates the mark on first use, otherwise overwrites its time; either way the whole list
		// is saved.
		ChatHelpBean bean = getChatHelpBean(jid);
		if (bean == null) {
			bean = new ChatHelpBean();
			bean.setJid(jid);
			bean.setDeleteTime(System.currentTimeMillis());
			chatHelpList.add(bean);
		} else {
			bean.setDeleteTime(System.currentTimeMillis());
		}
		Cfg.saveStr(mContext, "GIM_chathelp", JSON.toJSONString(chatHelpList));
	}

	/**
	 * 判断该条消息时间是不需要显示的消息
	 * 
	 * @param jid
	 * @param time
	 * @return true 删除 false 不删除
	 */
	public synchronized boolean isDelete(String jid, Long time) {
		// A message newer than the mark removes the mark permanently and is shown; messages at or
		// before it are hidden. With mark 500, time 400 returns true, while time 600 removes the
		// mark and returns false, so every later call returns false.
		ChatHelpBean bean = getChatHelpBean(jid);
		if (bean != null && bean.getDeleteTime() != 0) {
			if (bean.getDeleteTime() < time) {
				chatHelpList.remove(bean);
				Cfg.saveStr(mContext, "GIM_chathelp", JSON.toJSONString(chatHelpList));
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Flags group conversations (type 0, name containing "@") whose unread messages mention
	 * everyone or the current user. ImageLocal becomes "1" on the first such unread message and
	 * "0" otherwise, including when the unread list is empty. Chats with no entry in
	 * UnReadMessageHelp's map are left unchanged.
	 */
	public List<ChatMessageBean> getAITAList(List<ChatMessageBean> chatlist) {
		if(chatlist!=null&&chatlist.size()!=0){
			for(int i=chatlist.size()-1;i>=0;i--){
				if(chatlist.get(i).getType()==0){
			        if(chatlist.get(i).getUserName().contains("@")){//群聊
						for (Map.Entry<String, List<ChatMessageBean>> entry : UnReadMessageHelp.getMap().entrySet()) {
							if (entry.getKey().equals(chatlist.get(i).getUserName())) {
								if(entry.getValue().size()==0){
									chatlist.get(i).setImageLocal("0");
								}
								for (ChatMessageBean bean:entry.getValue()) {
									if (bean.getType()==0 && (bean.getUserContent().contains("@所有人")||bean.getUserContent().contains("@"+ChatConst.username))) {// 是@别人的记录
										chatlist.get(i).setImageLocal("1");
										break;
									}
									// Reached only for non-matching messages, so the flag stays
									// "0" until a match sets "1" and breaks.
									chatlist.get(i).setImageLocal("0");
								}
							}
						}
			        }
				}
			}
		}
		return chatlist;
	}

	/**
	 * Returns the live list held by the shared instance, so a caller's edits change it directly.
	 */
	public List<RoomBean> getRoomList() {
		return roomList;
	}

	/**
	 * Replaces the list reference; unlike pins and deletion marks, this list is not saved.
	 */
	public void setRoomList(List<RoomBean> roomList) {
		this.roomList = roomList;
	}

	public List<NetChatBean> getNetChatBeanList() {
		return netChatBeanList;
	}

	public void setNetChatBeanList(List<NetChatBean> netChatBeanList) {
		this.netChatBeanList = netChatBeanList;
	}

}
