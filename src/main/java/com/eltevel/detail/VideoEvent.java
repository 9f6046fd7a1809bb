package com.eltevel.detail;

/**
 * Pooled event object. Spare instances sit in a singly linked list through next, guarded by
 * sPoolSync and capped at MAX_POOL_SIZE.
 */
public final class VideoEvent {

    /**
     * Codes without a case come back as their decimal value, so 42 gives "42". A null message
     * throws.
     */
    public static String getMessageName(VideoEvent message) {
        String messageName = "";
        switch (message.what) {
            case EVENT_VIDEO_CHANGE:
                messageName = "EVENT_VIDEO_CHANGE";
                break;
            case EVENT_GET_ATTENTION:
                messageName = "EVENT_GET_ATTENTION";
                break;
            case EVENT_ATTENTION_CHANGE:
                messageName = "EVENT_ATTENTION_CHANGE";
                break;
            case EVENT_ON_FAV:
                messageName = "EVENT_ON_FAV";
                break;
            case EVENT_ON_UNFAV:
                messageName = "EVENT_ON_UNFAV";
                break;
            case EVENT_CLEAR_UPDOWNFAV:
                messageName = "EVENT_CLEAR_UPDOWNFAV";
                break;
            case EVENT_BEFOR_VIDEO_CHANGE:
                messageName = "EVENT_BEFOR_VIDEO_CHANGE";
                break;
            case EVENT_LOGIN_STATUS_CHANGE:
                messageName = "EVENT_LOGIN_STATUS_CHANGE";
                break;
            case EVENT_HEADSET_PLUG:
                messageName = "EVENT_HEADSET_PLUG";
                break;
            default:
                messageName = String.valueOf(message.what);
                break;
        }
        return messageName;
    }

    /**
     * These codes are values of what. A new code needs its own case in getMessageName, or it is
     * shown only as a number.
     */
    public static final int EVENT_VIDEO_CHANGE         = 1;
    public static final int EVENT_GET_ATTENTION        = 2;            // 获取关注的人的状态消息
    public static final int EVENT_ATTENTION_CHANGE        = 3;     // 关注状态发生变化
    public static final int EVENT_ON_FAV        = 4;                    // 最喜欢状态发生变化
    public static final int EVENT_ON_UNFAV      = 5;                    // 最不喜欢状态发生变化
    public static final int EVENT_CLEAR_UPDOWNFAV = 6;
    public static final int EVENT_BEFOR_VIDEO_CHANGE = 7;
    public static final int EVENT_LOGIN_STATUS_CHANGE = 8;
    public static final int EVENT_HEADSET_PLUG = 9;

    /**
     * Event code so that the recipient can identify what this event is about.
     */
    public int what;

    /**
     * arg1 and arg2 hold integer values for the event.
     */
    public int arg1;

    /**
     * arg1 and arg2 hold integer values for the event.
     */
    public int arg2;

    /**
     * An arbitrary object to send to the recipient.
     */
    public Object obj1;

    public Object obj2;
    
    /**
     * Return a VideoEvent instance from the global pool. Allows us to avoid
     * allocating new objects in many cases.
     */
    public static VideoEvent obtain() {
        // The head of the pool is popped under the lock. When the pool is empty, a new instance is
        // allocated outside it.
        synchronized (sPoolSync) {
            if (sPool != null) {
                VideoEvent m = sPool;
                sPool = m.next;
                // Unlinking keeps the handed-out event from holding on to the rest of the pool.
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new VideoEvent();
    }
    
    /**
     * Same as {@link #obtain()}, but copies <em>what</em>, <em>arg1</em>,
     * <em>arg2</em> and <em>obj1</em> from an existing VideoEvent.
     */
    public static VideoEvent obtain(VideoEvent o) {
        VideoEvent m = obtain();
        m.what = o.what;
        m.arg1 = o.arg1;
        m.arg2 = o.arg2;
        m.obj1 = o.obj1;
        return m;
    }

    /**
     * Same as {@link #obtain()}, but sets the value of the <em>what</em> member on the VideoEvent.
     * 
     * @param what Value to assign to the <em>what</em> member in the VideoEvent.
     */
    public static VideoEvent obtain(int what) {
        VideoEvent m = obtain();
        m.what = what;
        return m;
    }

    /**
     * Same as {@link #obtain()}, but sets the values for both <em>what</em>, and
     * <em>arg1</em> members on the VideoEvent.
     * 
     * @param what Value to assign to the <em>what</em> member in the VideoEvent.
     * @param arg1 Value to assign to the <em>arg1</em> member in the VideoEvent.
     */
    public static VideoEvent obtain(int what, int arg1) {
        VideoEvent m = obtain();
        m.what = what;
        m.arg1 = arg1;
        return m;
    }

    /**
     * Same as {@link #obtain()}, but sets the values for <em>what</em>, <em>arg1</em>,
     * <em>arg2</em> and <em>obj1</em> members on the VideoEvent.
     * 
     * @param what Value to assign to the <em>what</em> member in the VideoEvent.
     * @param arg1 Value to assign to the <em>arg1</em> member in the VideoEvent.
     * @param arg2 Value to assign to the <em>arg2</em> member in the VideoEvent.
     * @param obj Value to assign to the <em>obj1</em> member in the VideoEvent.
     */
    public static VideoEvent obtain(int what, int arg1, int arg2, Object obj) {
        VideoEvent m = obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj1 = obj;
        return m;
    }

    /**
     * Same as {@link #obtain()}, but sets the values of the <em>what</em> , and
     * <em>obj1</em> members.
     * 
     * @param what The <em>what</em> value to set.
     * @param obj The <em>obj1</em> value to set.
     */
    public static VideoEvent obtain(int what, Object obj) {
        VideoEvent m = obtain();
        m.what = what;
        m.obj1 = obj;
        return m;
    }

    void clearForRecycle() {
        what = 0;
        arg1 = 0;
        arg2 = 0;
        obj1 = null;
    }

    /**
     * Return a VideoEvent instance to the global pool. You MUST NOT touch the
     * VideoEvent after calling this function -- it has effectively been freed.
     */
    public void recycle() {
        // Fields are cleared before the lock is taken, so an event taken from the pool starts with
        // what 0, both args 0 and a null obj1.
        clearForRecycle();

        synchronized (sPoolSync) {
            // Once the pool holds MAX_POOL_SIZE events, later recycled ones are left to the
            // garbage collector. Recycling an instance already in the pool links it in again and
            // makes the list cycle, so each event must be recycled only once.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private static final Object sPoolSync = new Object();
    private static VideoEvent sPool;
    private static int sPoolSize = 0;

    /**
     * Upper bound on idle pooled events, 10 here.
     */
    private static final int MAX_POOL_SIZE = 10;

    @Override
    public String toString() {
        return " what = " + what + " name = " + getMessageName(this) + " arg1 = " + arg1 + " arg2 = " + arg2
                + " object = " + obj1;
    }
    
    /**
     * Pool link, set only while the event sits in the pool; obtain clears it on the way out.
     */
    VideoEvent next;
}
