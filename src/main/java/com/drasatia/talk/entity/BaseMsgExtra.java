package com.drasatia.talk.entity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMsgExtra extends BaseEntity{
	
    private static final long serialVersionUID = -9016917342454113539L;
    
	/**
	 * Reads only the fields declared on the concrete subclass, not inherited ones. Any exception
	 * is printed, and the list built so far is returned.
	 */
	public List<JuziMsgExtra> parseToDbEntity() {
        List<JuziMsgExtra> juziMsgExtras = new ArrayList<JuziMsgExtra>();
        Field[] declaredFields = getClass().getDeclaredFields();
        try {
            putField(declaredFields, juziMsgExtras);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return juziMsgExtras;
    }
	
	public abstract String getMsgId();

	public abstract void setMsgId(String msgId);

	/**
	 * <p>for different type msg,please override this function to parse its params into local entity<p>
     * @param declaredFields parsed entity's declaredFields 
     * @param juziMsgExtras the list the extras are added to
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
	protected abstract void putField(Field[] declaredFields, List<JuziMsgExtra> juziMsgExtras) throws IllegalAccessException,
			IllegalArgumentException;
}
