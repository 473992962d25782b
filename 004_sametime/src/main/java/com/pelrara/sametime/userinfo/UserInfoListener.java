package com.pelrara.sametime.userinfo;

import java.util.EventListener;

/**
 * Listener of the UserInfo component.
 */
public interface UserInfoListener extends EventListener {

/**
 * A query succeeded; event.getFields() holds the fields.
 */
	public void userInfoQueried(UserInfoEvent event);

/**
 * A query failed; event.getReason() tells why.
 */
	public void userInfoQueryFailed(UserInfoEvent event);
}
