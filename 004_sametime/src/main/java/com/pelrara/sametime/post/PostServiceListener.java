package com.pelrara.sametime.post;

/**
 * Listener of the post service.
 */
public interface PostServiceListener
{
	/**
	 * A post of a registered type has arrived; event.getPost() is the post.
	 */
	public void posted(PostEvent event);
}
