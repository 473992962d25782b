package com.pelrara.sametime.post;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

/**
 * Event of the post service (id 3, posted) or of a sent post (id 4, a user responded).
 */
public class PostEvent extends STEvent
{
	private static final long serialVersionUID = 1L;

	private Post m_post;
	private STUser m_user;
	private String m_text;

	public PostEvent(Object source, int id, Post post)
	{
		super(source, id);
		m_post = post;
	}

	public PostEvent(Post post, int id, STUser user, String text)
	{
		super(post, id);
		m_post = post;
		m_user = user;
		m_text = text;
	}

	public Post getPost()
	{
		return m_post;
	}

	/**
	 * The user that responded
	 */
	public STUser getUser()
	{
		return m_user;
	}

	/**
	 * The text of the response
	 */
	public String getText()
	{
		return m_text;
	}
}
