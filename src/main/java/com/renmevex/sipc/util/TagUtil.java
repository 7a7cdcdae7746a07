/*
 * Walks trees of Tag objects, each with an id, a name and an optional child list, to flatten ids,
 * look up names by id and join results into comma-separated strings. Most name lookups go through
 * the recursive getTagName, a depth-first search that the id-list and id-string builders call once
 * per id. The required-group helpers take groups as lists of ids, match them against the tree and
 * wrap the matching names in quotes. The last two methods store a TagLibrary as JSON text through
 * SDCardUtils and read it back.
 */
package com.renmevex.sipc.util;

import com.renmevex.sipc.data.entity.Tag;
import com.renmevex.sipc.data.entity.TagLibrary;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TagUtil {
	public static final String TAG = "TagUtil";

	/**
	 * Joins the pre-order id list from getAllTagsId2List with commas and no trailing separator; a
	 * null or empty tree gives an empty string.
	 */
	public static String getAllTagsId2String(List<Tag> list) {
		StringBuffer sb = new StringBuffer();
		List<Integer> ids = getAllTagsId2List(list);
		int size = ids.size();
		for (int i = 0; i < size; i++) {
			sb.append(ids.get(i));
			if (i < size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Pre-order traversal: each tag's id comes before the ids of its subtree, so root 1 with
	 * children 2 and 3 yields [1, 2, 3]. A null or empty list ends the recursion with an empty
	 * list.
	 */
	public static List<Integer> getAllTagsId2List(List<Tag> list) {
		List<Integer> ids = new LinkedList<Integer>();
		if (list == null || list.size() == 0) {
			return ids;
		}
		for (Tag tag : list) {
			ids.add(tag.getId());
			ids.addAll(getAllTagsId2List(tag.getChildren()));
		}
		return ids;
	}

	/**
	 * Reads only the top level; children are ignored.
	 */
	public static List<Integer> getRootTagsId2List(List<Tag> list) {
		List<Integer> ids = new LinkedList<Integer>();
		if (list == null || list.size() == 0) {
			return ids;
		}
		for (Tag tag : list) {
			ids.add(tag.getId());
		}
		return ids;
	}

	/**
	 * Depth-first search that checks each tag before its subtree and returns the first matching
	 * name in pre-order, or null when nothing in the tree matches. The list itself must be
	 * non-null.
	 */
	public static String getTagName(Integer id, List<Tag> list) {
		for (Tag tag : list) {
			if (tag.getId() == id) {
				return tag.getName();
			}
			if (tag.getChildren() != null) {
				String name = getTagName(id, tag.getChildren());
				if (name != null) {
					return name;
				}
			}
		}
		return null;
	}

	/**
	 * An id not found in the tree appends the text "null", because StringBuffer.append writes a
	 * null String that way.
	 */
	public static String getRootTagsNameByIdList(List<Integer> ids, List<Tag> list) {
		StringBuffer sb = new StringBuffer();
		int size = ids.size();
		for (int i = 0; i < size; i++) {
			sb.append(getTagName(ids.get(i), list));
			if (i < size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public static String getTagsNameByIdList(List<Integer> ids, List<Tag> list) {
		int size = ids.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			sb.append(getTagName(ids.get(i), list));
			if (i < size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * An empty string yields no ids and an empty result; each piece must parse as an int, or
	 * Integer.parseInt throws NumberFormatException.
	 */
	public static String getTagsNameByIdString(String ids, List<Tag> list) {
		String[] sids = ids.isEmpty() ? new String[0] : ids.split(",");
		StringBuffer sb = new StringBuffer();
		int size = sids.length;
		for (int i = 0; i < size; i++) {
			sb.append(getTagName(Integer.parseInt(sids[i]), list));
			if (i < size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Writes each name and a comma, then the recursive result for non-empty children and another
	 * comma, and strips one trailing comma at the end; root A with children B and C gives "A,B,C".
	 */
	public final static String getAllTagsName(List<Tag> tagList) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0, size = tagList.size(); i < size; i++) {
			sb.append(tagList.get(i).getName());
			sb.append(",");
			if (tagList.get(i).getChildren() != null && tagList.get(i).getChildren().size() > 0) {
				sb.append(getAllTagsName(tagList.get(i).getChildren()));
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			return sb.substring(0, sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 从一棵树种获取必选标签的根节点名称
	 * 
	 * @param tagList
	 * @param mustgroups
	 * @return
	 */
	public static List<String> getRequiredRootTagsName(List<Tag> tagList, List<List<Integer>> mustgroups) {
		// A tag whose id appears in any group is collected and its subtree is not searched;
		// otherwise the search goes on into its children. A tag listed in two groups is added once
		// per group, since break only leaves the inner loop.
		List<String> list = new LinkedList<String>();
		for (Tag tag : tagList) {
			boolean isGather = false;
			int tagId = tag.getId();
			String tagName = tag.getName();
			for (List<Integer> group : mustgroups) {
				for (Integer id : group) {
					if (id == tagId) {
						list.add(tagName);
						isGather = true;
						break;
					}
				}
			}
			if (!isGather && tag.getChildren() != null) {
				List<String> subList = getRequiredRootTagsName(tag.getChildren(), mustgroups);
				if (subList != null && subList.size() != 0) {
					list.addAll(subList);
				}
			}
		}
		return list;
	}

	/**
	 * Wraps each name in double quotes and joins them with commas, so names a and b become
	 * "a","b".
	 */
	public static String getStringRequiredRootTagsName(List<Tag> tagList, List<List<Integer>> mustgroups) {
		List<String> list = getRequiredRootTagsName(tagList, mustgroups);
		StringBuffer sb = new StringBuffer();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			sb.append("\"" + list.get(i) + "\"");
			if (i < length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Looks up every id of every group anywhere in the tree, in group order, and drops ids with no
	 * match instead of adding null.
	 */
	public static List<String> getTagsName(List<Tag> tagList, List<List<Integer>> groups2) {
		List<String> list = new LinkedList<String>();
		for (List<Integer> group : groups2) {
			for (Integer id : group) {
				String name = TagUtil.getTagName(id, tagList);
				if (name != null) {
					list.add(name);
				}
			}
		}
		return list;
	}

	public static String getStringTagsName(List<Tag> tagList, List<List<Integer>> mustgroups) {
		List<String> list = getTagsName(tagList, mustgroups);
		StringBuffer sb = new StringBuffer();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			sb.append("\"" + list.get(i) + "\"");
			if (i < length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 该标签是否存在于之前的标签树中，若存在，返回标签，不存在，返回null
	 * 
	 * @param tag
	 * @param list
	 * @return
	 */
	public static Tag getTagBelongsTo(Tag tag, List<Tag> list) {
		// Stops at the first top-level id match, or returns the first match found while descending
		// into non-empty child lists, so the result is the tree's own node rather than the
		// argument.
		Tag t = null;
		for (Tag tempTag : list) {
			if (tag.getId() == tempTag.getId()) {
				t = tempTag;
				break;
			}
			if (tempTag.getChildren() != null && !tempTag.getChildren().isEmpty()) {
				t = getTagBelongsTo(tag, tempTag.getChildren());
				if (t != null) {
					return t;
				}
			}
		}
		return t;
	}

	/**
	 * 获得完整的标签或将原标签返回
	 * 
	 * @param myselectedTags
	 * @param fatherList
	 * @return
	 */
	public static List<Tag> getCompleteTags(List<Tag> myselectedTags, List<Tag> fatherList) {
		// Maps each selected tag to its node in fatherList and drops those not found; if none
		// match, the input list itself is returned rather than an empty list. An empty selection
		// returns a new empty list.
		List<Tag> ltList = new ArrayList<Tag>();
		if (myselectedTags.size() == 0) {
			return ltList;
		}
		Tag tag = null;
		for (Tag stag : myselectedTags) {
			if ((tag = TagUtil.getTagBelongsTo(stag, fatherList)) != null) {
				ltList.add(tag);
			}
		}
		if (ltList.size() == 0) {
			return myselectedTags;
		}
		return ltList;
	}

	/**
	 * 对所选标签进行截断：超过三个标签时只保留前6个字符并加上"..."
	 * 
	 * @param s
	 * @return
	 */
	public static String getTagIntercept(String s) {
		// With more than three comma-separated parts, indexOf("", 6) gives 6 for strings of at
		// least six characters, so the first six characters are kept before "..."; three or fewer
		// parts return s unchanged.
		if (s.split(",").length > 3) {
			return s.substring(0, s.indexOf("", 6)) + "...";
		}
		return s;
	}

	/**
	 * Builds one group per top-level tag: its own id first, then the ids of its whole subtree
	 * flattened from the recursive groups. Root 0 with children 1 and 2 gives [[0, 1, 2]].
	 */
	public static List<List<Integer>> getRequeredTagIds(List<Tag> tagList) {
		List<List<Integer>> list = new ArrayList<List<Integer>>();
		for (Tag tag : tagList) {
			List<Integer> title = new ArrayList<Integer>();
			title.add(tag.getId());
			List<Tag> children = tag.getChildren();
			if (children != null && children.size() > 0) {
				List<Integer> chids = new ArrayList<Integer>();
				List<List<Integer>> clist = getRequeredTagIds(children);
				for (List<Integer> l : clist) {
					for (Integer id : l) {
						chids.add(id);
					}
				}
				title.addAll(chids);
			}
			list.add(title);
		}
		return list;
	}

	/**
	 * 构建一个测试用的标签树（平衡树）
	 * 
	 * @return
	 */
	public static List<Tag> buildATestTree() {
		// Ten roots, each with three leaf children, numbered from one shared counter: root 0 has
		// children 1 to 3, root 4 has 5 to 7, and so on up to id 39.
		List<Tag> list = new LinkedList<Tag>();
		int count = 0;
		for (int i = 0; i < 10; i++) {
			Tag tag = new Tag();
			tag.setId(count);
			tag.setName("hehe" + count);
			count++;
			List<Tag> children = new LinkedList<Tag>();
			for (int j = 0; j < 3; j++) {
				Tag childTag = new Tag();
				childTag.setId(count);
				childTag.setName("xixi" + count);
				children.add(childTag);
				count++;
			}
			tag.setChildren(children);
			list.add(tag);
		}
		return list;
	}

	/**
	 * 构建一颗深度为4的测试用标签树
	 * 
	 * @return
	 */
	public static List<Tag> buildATestTreeDeep() {
		// Ids come from one counter in creation order, so each node's id is lower than its
		// descendants' ids: the first province is 0, its first city 1, that city's first county 2
		// with places 3 and 4.
		List<Tag> list = new LinkedList<Tag>();
		int count = 0;
		for (int i = 0; i < 2; i++) {
			Tag province = new Tag(); // 省
			province.setId(count);
			province.setName("\u5e7f\u4e1c" + count);
			count++;
			List<Tag> chiledrenCity = new LinkedList<Tag>(); // 市
			for (int j = 0; j < 3; j++) {
				Tag city = new Tag();
				city.setId(count);
				city.setName("\u6c55\u5934" + count);
				count++;
				List<Tag> countys = new LinkedList<Tag>();
				for (int k = 0; k < 2; k++) {
					Tag county = new Tag();
					county.setId(count);
					county.setName("\u6f6e\u9633" + count);
					countys.add(county);
					count++;
					List<Tag> places = new LinkedList<Tag>();
					for (int l = 0; l < 2; l++) {
						Tag place = new Tag();
						place.setId(count);
						place.setName("\u6d77\u95e8" + count);
						places.add(place);
						count++;
					}
					county.setChildren(places);
					countys.add(county);
				}
				city.setChildren(countys);
				chiledrenCity.add(city);
			}
			province.setChildren(chiledrenCity);
			list.add(province);
		}
		return list;
	}

	/**
	 * Returns two fixed groups, [1, 2] and [4, 5].
	 */
	public static List<List<Integer>> buildATestMustTree() {
		List<List<Integer>> mustTags = new LinkedList<List<Integer>>();
		List<Integer> group1 = new LinkedList<Integer>();
		group1.add(1);
		group1.add(2);
		mustTags.add(group1);
		List<Integer> group2 = new LinkedList<Integer>();
		group2.add(4);
		group2.add(5);
		mustTags.add(group2);
		return mustTags;
	}

	/**
	 * Serialises the library to a JSON string with JSONUtils and hands it to SDCardUtils; the
	 * returned boolean is that call's result.
	 */
	public static boolean saveTagLibraryToFile(String obeject_path, String object_name, TagLibrary t) {
		return SDCardUtils.saveObjectToFile(obeject_path, object_name, JSONUtils.dto2String(t));
	}

	/**
	 * Returns null when nothing could be read; otherwise the stored object's toString text is
	 * parsed back into a TagLibrary.
	 */
	public static TagLibrary readTagLibraryFromFile(String obeject_path, String object_name) {
		Object obj = SDCardUtils.readObjectFromFile(obeject_path, object_name);
		if (obj == null) {
			return null;
		}
		return JSONUtils.string2Obejct(obj.toString(), TagLibrary.class);
	}
}
