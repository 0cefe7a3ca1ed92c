package com.inter.trade.data.enitity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of a protocol message: a request or reply element with its name (mKey), its text
 * (mValue, for a leaf) and its child elements (mChildren), grouped by name in document order.
 * A repeated element, such as msgchild, is one key holding a list of nodes.
 */
public class ProtocolData {

	/** 元素名 */
	public String mKey;
	/** 元素文本，有子元素时为 null */
	public String mValue;
	/** 子元素：元素名 -> 同名元素列表，保持出现顺序；没有子元素时为 null */
	public Map<String, List<ProtocolData>> mChildren;

	public ProtocolData(String key, String value) {
		mKey = key;
		mValue = value;
	}

	/**
	 * Adds a child under its own key; a key seen before gets the child appended to its list.
	 */
	public void addChild(ProtocolData child) {
		if (mChildren == null) {
			mChildren = new LinkedHashMap<String, List<ProtocolData>>();
		}
		List<ProtocolData> list = mChildren.get(child.mKey);
		if (list == null) {
			list = new ArrayList<ProtocolData>();
			mChildren.put(child.mKey, list);
		}
		list.add(child);
	}

	/**
	 * Finds the nodes at a path below this one, e.g. "/result" or "/msgchild/item": each step
	 * goes down to the children of that name of every node reached so far.
	 *
	 * @return the nodes found, in document order, or null when there are none
	 */
	public List<ProtocolData> find(String path) {
		List<ProtocolData> current = new ArrayList<ProtocolData>();
		current.add(this);
		for (String step : path.split("/")) {
			if (step.length() == 0) {
				continue;
			}
			List<ProtocolData> next = new ArrayList<ProtocolData>();
			for (ProtocolData node : current) {
				if (node.mChildren != null) {
					List<ProtocolData> found = node.mChildren.get(step);
					if (found != null) {
						next.addAll(found);
					}
				}
			}
			if (next.isEmpty()) {
				return null;
			}
			current = next;
		}
		return current;
	}

	public String getmValue() {
		return mValue;
	}
}
