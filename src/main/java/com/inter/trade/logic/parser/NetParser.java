package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.ProtocolData;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 报文解析基类：写出请求的 msgbody，读回响应的 msgbody。
 * The defaults work for any call: every child of the request body is written as an element (its
 * key as the tag, its value as the text, nested children as nested elements), and every element
 * of the reply body is read back into a ProtocolData tree (leaves keep their text, elements with
 * children keep them, a repeated element such as msgchild becomes a list under one key). A
 * subclass overrides either method only when its call needs something else.
 * <p>
 * For AsyncLoadWork, parserResult turns the reply body into what the task hands its listener; a
 * parser whose screens expect entities returns them with toList / toObject, which fill each
 * entity field (or setter) from the element of the same name.
 */
public abstract class NetParser {

	/**
	 * Writes the children of the request body; the msgbody element itself is written by the caller.
	 */
	public void requestBodyToXml(ProtocolData model, XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		writeChildren(model, serializer);
	}

	/**
	 * Reads the reply body. The parser stands on the msgbody start tag (or before it); on return it
	 * stands on the msgbody end tag. Empty leaf elements are left out, so an absent field and an
	 * empty one look the same to callers.
	 */
	public ProtocolData parserBody(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		ProtocolData res = new ProtocolData("msgbody", null);
		int eventType = xmlPullParser.getEventType();
		while (!(eventType == XmlPullParser.START_TAG && "msgbody".equals(xmlPullParser.getName()))) {
			if (eventType == XmlPullParser.END_DOCUMENT) {
				return res;
			}
			eventType = xmlPullParser.next();
		}
		readElement(xmlPullParser, res);
		return res;
	}

	/**
	 * Writes each child of node as an element, recursively.
	 */
	protected static void writeChildren(ProtocolData node, XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		if (node == null || node.mChildren == null) {
			return;
		}
		for (List<ProtocolData> list : node.mChildren.values()) {
			for (ProtocolData child : list) {
				serializer.startTag("", child.mKey);
				if (child.mChildren != null && child.mChildren.size() > 0) {
					writeChildren(child, serializer);
				} else if (child.mValue != null) {
					serializer.text(child.mValue);
				}
				serializer.endTag("", child.mKey);
			}
		}
	}

	/**
	 * Reads the content of the element whose start tag the parser stands on into node, up to and
	 * including its end tag: child elements become children (empty leaves are skipped), and the
	 * text of an element without children becomes its value.
	 */
	public static void readElement(XmlPullParser xmlPullParser, ProtocolData node)
			throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		int eventType = xmlPullParser.next();
		while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				ProtocolData child = new ProtocolData(xmlPullParser.getName(), null);
				readElement(xmlPullParser, child);
				if (child.mChildren != null || (child.mValue != null && child.mValue.length() > 0)) {
					node.addChild(child);
				}
			} else if (eventType == XmlPullParser.TEXT) {
				text.append(xmlPullParser.getText());
			}
			eventType = xmlPullParser.next();
		}
		if (node.mChildren == null) {
			node.mValue = text.toString();
		}
	}

	/**
	 * The result AsyncLoadWork hands its listener for this reply body; bundle already holds the
	 * body's plain fields. None by default: the screens then read the bundle.
	 */
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return null;
	}

	/** List counts a list reply may carry; the screens read them from the bundle as ints. */
	private static final String[] COUNT_FIELDS = { "msgallcount", "msgdiscount", "mTotalCount",
			"mLoadedCount" };

	/**
	 * One entity per list item (msgchild) of the body, in order; an empty list when there are
	 * none. The list counts of the body (msgallcount, msgdiscount, mTotalCount, mLoadedCount) go
	 * into bundle as ints.
	 */
	protected static <E> ArrayList<E> toList(ProtocolData body, Bundle bundle, Class<E> type) {
		for (String name : COUNT_FIELDS) {
			List<ProtocolData> count = body.find("/" + name);
			if (count != null) {
				try {
					bundle.putInt(name, Integer.parseInt(count.get(0).mValue.trim()));
				} catch (NumberFormatException e) {
					// not a number: left as the text AsyncLoadWork put
				}
			}
		}
		ArrayList<E> list = new ArrayList<E>();
		List<ProtocolData> items = body.find("/msgchild");
		if (items != null) {
			for (ProtocolData item : items) {
				list.add(toObject(item, type));
			}
		}
		return list;
	}

	/**
	 * A new entity whose fields are set from the plain children of node with the same name:
	 * through setName(String) where the entity has one, else the field itself (String, int, long,
	 * double, float or boolean). Children the entity has no place for are left out.
	 */
	protected static <E> E toObject(ProtocolData node, Class<E> type) {
		E entity;
		try {
			entity = type.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + type.getName(), e);
		}
		if (node.mChildren == null) {
			return entity;
		}
		for (List<ProtocolData> list : node.mChildren.values()) {
			ProtocolData child = list.get(0);
			if (child.mChildren == null) {
				setValue(entity, child.mKey, child.mValue);
			}
		}
		return entity;
	}

	private static void setValue(Object entity, String name, String value) {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			Method method = entity.getClass().getMethod(setter, String.class);
			method.invoke(entity, value);
			return;
		} catch (NoSuchMethodException e) {
			// no String setter: set the field
		} catch (Exception e) {
			throw new IllegalStateException(setter + " failed", e);
		}
		for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Field field;
			try {
				field = c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				continue;
			}
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
				return;
			}
			try {
				field.setAccessible(true);
				Class<?> t = field.getType();
				if (t == String.class) {
					field.set(entity, value);
				} else if (t == int.class || t == Integer.class) {
					field.set(entity, Integer.valueOf(value.trim()));
				} else if (t == long.class || t == Long.class) {
					field.set(entity, Long.valueOf(value.trim()));
				} else if (t == double.class || t == Double.class) {
					field.set(entity, Double.valueOf(value.trim()));
				} else if (t == float.class || t == Float.class) {
					field.set(entity, Float.valueOf(value.trim()));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(entity, "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
				}
			} catch (NumberFormatException e) {
				// a value that is not a number leaves a numeric field unset
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return;
		}
	}
}
