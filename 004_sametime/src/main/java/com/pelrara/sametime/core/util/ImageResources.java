package com.pelrara.sametime.core.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * <P>This class is ImageResources singleton</p>
 */

public class ImageResources {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static ImageResources m_resources  = new ImageResources();
    private Hashtable m_images = new Hashtable();
    private static URL imagesURL = null;
    
    public static ImageResources getInstance() {
        return m_resources;
    }
    
    /**
     * returns the Image given the path to the image. path must be given in
     * the form of "/images/lotuslogo.gif".
     * Note: backslashes aren't allowed
     * @param path the relative path to the image
     * @return Image represents an image
     */ 
    public Image getImage(String path) {
        Object obj; 
        // Keyed by the exact path string; failed loads are not cached and are retried on every
        // call.
        if ((obj = m_images.get(path)) != null)
            return (Image) obj;

        // otherwise load the image.
        Image img;
                
        try {
            InputStream is;
            // With a base URL the leading '/' is dropped, so paths must start with '/'. For
            // example, a base ending in app/ with "/images/a.gif" resolves to app/images/a.gif.
            if(imagesURL == null)
            	is = getClass().getResourceAsStream(path);
            else
            	is = (new URL(imagesURL, path.substring(1))).openStream();
            if (is == null)
            {
                Debug.println("ImageResources: Can't find image: "+path);
                return null;
            }
            byte[] data;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) != -1)
                    out.write(buf, 0, n);
                data = out.toByteArray();
            } finally {
                is.close();
            }
            img = Toolkit.getDefaultToolkit().createImage(data);            
        }
        catch (IOException ex) {
            Debug.println("Can't load image: "+path);
            ex.printStackTrace();
            return null;
        }

        m_images.put(path, img);
        return img;        
    }

	public static void setURL(URL imagesURL) {
		// Affects only images not already in the cache.
		ImageResources.imagesURL = imagesURL;
	}

	public static URL getURL() {
		return imagesURL;
	}
}
