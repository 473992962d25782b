package com.pelrara.sametime.post;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.im.Im;
import com.pelrara.sametime.im.ImAdapter;
import com.pelrara.sametime.im.ImEvent;
import com.pelrara.sametime.im.InstantMessagingService;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A post: a caption, a text and typed data sent to several users, each over its own IM of the
 * post type. The post travels as one IM data packet of type 10, subtype 1, holding a marked
 * block {caption, text, type, data}; a recipient answers with the IM's text (respond), which
 * reaches the sender's PostListeners.
 */
public class Post
{
	private int m_postType;
	private String m_caption;
	private String m_text;
	private int m_type;
	private byte[] m_data;
	private STUser[] m_users;
	private InstantMessagingService m_imService;
	private boolean m_ch;

	/**
	 * The IM a received post came on; null for a post created here
	 */
	private Im m_im;

	private Vector m_listeners = new Vector();

	/**
	 * A post to send (PostService.createPost).
	 * @param	ch	true to address each user's login, as createIm's sendToMux
	 */
	Post(int postType, String caption, String text, int type, byte[] data, STUser[] users,
		InstantMessagingService imService, boolean ch)
	{
		m_postType = postType;
		m_caption = caption;
		m_text = text;
		m_type = type;
		m_data = data;
		m_users = users;
		m_imService = imService;
		m_ch = ch;
	}

	/**
	 * A received post.
	 */
	Post(Im im, String caption, String text, int type, byte[] data)
	{
		m_im = im;
		m_caption = caption;
		m_text = text;
		m_type = type;
		m_data = data;
	}

	public synchronized void addPostListener(PostListener listener)
	{
		Vector v = (Vector)m_listeners.clone();
		v.addElement(listener);
		m_listeners = v;
	}

	/**
	 * Sends the post: opens an IM of the post type to each user and sends the post on it once
	 * it is open.
	 */
	public void send()
	{
		final byte[] payload;
		NdrOutputStream out = new NdrOutputStream();
		try {
			out.startMark();
			out.writeUTF(m_caption);
			out.writeUTF(m_text);
			out.writeInt(m_type);
			out.writeBytes(m_data);
			out.dumpMarks();
			payload = out.toByteArray();
		} catch (IOException e) {
			Debug.println(this + ": Failed on send " + e.getMessage());
			return;
		}
		for (int i = 0; m_users != null && i < m_users.length; i++) {
			Im im = m_imService.createIm(m_users[i], EncLevel.ENC_LEVEL_NONE, m_postType, m_ch);
			if (im == null)
				continue;
			im.addImListener(new ImAdapter() {
				public void imOpened(ImEvent event)
				{
					event.getIm().sendData(false, 10, 1, payload);
				}
				public void textReceived(ImEvent event)
				{
					userResponded(event.getIm().getPartner(), event.getText());
				}
			});
			im.open();
		}
	}

	/**
	 * Answers a received post with a text and closes its IM.
	 */
	public void respond(String text)
	{
		m_im.sendText(false, text);
		m_im.close(0);
	}

	private void userResponded(STUser user, String text)
	{
		PostEvent event = new PostEvent(this, 4, user, text);
		Enumeration e = m_listeners.elements();
		while (e.hasMoreElements()) {
			((PostListener)e.nextElement()).userResponded(event);
		}
	}

	public String getCaption()
	{
		return m_caption;
	}

	public String getText()
	{
		return m_text;
	}

	public int getType()
	{
		return m_type;
	}

	public byte[] getData()
	{
		return m_data;
	}

	/**
	 * The user a received post came from
	 */
	public STUser getSender()
	{
		return m_im.getPartner();
	}
}
