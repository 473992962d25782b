package com.pelrara.sametime.post;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

/**
 * The post service: sends a post (caption, text and data) to several users over instant
 * messages and reports the posts of the registered types that arrive.
 * Get it with session.getCompApi("com.pelrara.sametime.post.PostComp").
 */
public interface PostService extends STCompApi
{
	public void addPostServiceListener(PostServiceListener listener);

	public Post createPost(int postType);

	public Post createPost(int postType, String caption, String text, int type, byte[] data, STUser[] users);

	public Post createPost(int postType, String caption, String text, int type, byte[] data, STUser[] users, boolean ch);

	public int registerPostType(int postType);

	public int unregisterPostType(int postType);
}
