package com.pelrara.sametime.selectivestatus;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STUser;

/**
 * The selective status service: keeps on the community server (service type 78) lists of users
 * and groups that see a chosen display status while this user is in the trigger status.
 * Get it with session.getCompApi("com.pelrara.sametime.selectivestatus.SelectiveStatusComp").
 */
public interface SelectiveStatusService extends STCompApi
{
	public void addSelectiveStatusListener(SelectiveStatusListener listener);

	public void removeSelectiveStatusListener(SelectiveStatusListener listener);

	/**
	 * A new list, not yet on the server (update sends it): while this user is in triggerStatus,
	 * the users and groups of the list see displayStatus.
	 */
	public SelectiveStatusList createList(boolean isPersistent, boolean overridePrivacy, short displayStatus,
			short triggerStatus, STUser[] users);

	public SelectiveStatusList createList(boolean isPersistent, boolean overridePrivacy, short displayStatus,
			short triggerStatus, STGroup[] groups);

	public SelectiveStatusList createList(boolean isPersistent, boolean overridePrivacy, short displayStatus,
			short triggerStatus, STUser[] users, STGroup[] groups);

	public SelectiveStatusList[] getByTrigger(short triggerStatus);

	public SelectiveStatusList[] getByDisplay(short displayStatus);

	public SelectiveStatusList[] getByDisplayAndTrigger(short displayStatus, short triggerStatus);

	public SelectiveStatusList[] getAll();

	public void remove(SelectiveStatusList list);

	public void remove(SelectiveStatusList[] lists);

	public void update(SelectiveStatusList list);

	public void update(SelectiveStatusList[] lists);
}
