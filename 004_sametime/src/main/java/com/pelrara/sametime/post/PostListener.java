package com.pelrara.sametime.post;

/**
 * Listener of a sent post.
 */
public interface PostListener
{
	/**
	 * A recipient has responded; event.getUser() and event.getText() tell who and what.
	 */
	public void userResponded(PostEvent event);
}
