/*
 * Builds seed bytes from timing. Ten background threads run alongside while each byte comes from
 * counting yield loops in two 50 ms windows. getBytes brackets this work with startSomeThreads and
 * cleanAllThreads, which share the volatile stop flag.
 */
package com.pelrara.sametime.core.util;

class RandomSeedGenerator
{
    private static final int INTERVAL_TIME = 50;
    private volatile boolean m_stopThreads = false;

    void startSomeThreads()
    {
        // Reset first so that threads started after an earlier cleanAllThreads do not stop at
        // once.
        m_stopThreads = false;
        // background threads add scheduling jitter to the timing loop
        int nbThreads = 10;
        for (int i=0; i < nbThreads; i++)
            new BogusThread().start();
    }
        
    void cleanAllThreads()
    {
        m_stopThreads = true;
    }

    /**
     * @param nrBytes the nr of bytes requested
     * @return byte array
     */
    public byte[] getBytes(int nrBytes)
    {
        byte[] byteSeed = new byte[nrBytes];
        
        //Utilize byteSeed data field to store seed bytes
        startSomeThreads();
        for (int i=0; i<byteSeed.length; i++)
        {
            byteSeed[i] = getByte();
        }
        cleanAllThreads();

        return byteSeed;
    }    

    byte getByte()
    {
        byte result = 0;
        for (int i=0; i < 2; i++)
        {
            byte count = 0;
            long endtime = System.currentTimeMillis() + INTERVAL_TIME;

            while(System.currentTimeMillis() < endtime)
            {
                count++;
                Thread.yield();
            }

            // Each pass shifts in the low four bits of the loop count; the byte counter may wrap,
            // which leaves those bits intact. Counts ending in 0x3 then 0xA give 0x03, then 0x3A.
            result = (byte)
                    (((result & 0xff) << 4)
                     | (byte)(count & 0xf)
                    );
        }

        return result;
    }

    private class BogusThread extends Thread
    {
        public final void run()
        {
            try {
                while (!m_stopThreads)
                    Thread.sleep(10);
            } catch(Exception ex) {
            }
        }
    }

}
