package org.strongswan.android.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Utility class to build config structures made of nested sections and key/value pairs,
 * written as "key=value" lines and "name { ... }" blocks.
 */
public class ConfigTreeBuilder
{
	private final ConfigNode mRoot = new ConfigNode();

	/**
	 * Escape values to be added in config files
	 *
	 * @param value value to escape
	 * @return escaped values
	 */
	private String escape(String value)
	{
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Returns the node at the specified path. If any part of the path does not exist it is
	 * created. If empty, this returns the root node.
	 */
	private ConfigNode getOrCreateNode(String[] path)
	{
		ConfigNode current = mRoot;
		for (String key : path)
		{
			ConfigNode child = current.children.get(key);
			if (child == null)
			{
				child = new ConfigNode();
				current.children.put(key, child);
			}
			current = child;
		}
		return current;
	}

	/**
	 * This writes a config node to the given StringBuilder.
	 */
	private void writeNode(ConfigNode root, StringBuilder sb)
	{
		for (Map.Entry<String, String> value : root.values.entrySet())
		{
			sb.append(value.getKey());
			sb.append('=');
			if (value.getValue() != null)
			{
				sb.append("\"");
				sb.append(escape(value.getValue()));
				sb.append("\"");
			}
			sb.append('\n');
		}
		for (Map.Entry<String, ConfigNode> child : root.children.entrySet())
		{
			sb.append(child.getKey());
			sb.append(" {\n");
			writeNode(child.getValue(), sb);
			sb.append("}\n");
		}
	}

	/**
	 * Returns the formatted output configuration
	 *
	 * @return formatted configuration
	 */
	public String build()
	{
		StringBuilder sb = new StringBuilder();
		writeNode(mRoot, sb);
		return sb.toString();
	}

	/**
	 * This writes an int value to the given config path. The path is separated by dots and
	 * missing sections will be created if they do not exist.
	 */
	public ConfigTreeBuilder setInt(String path, Integer value)
	{
		return setValue(path, value == null ? null : value.toString());
	}

	/**
	 * This writes a value to the given config path. The path is separated by dots and
	 * missing sections will be created if they do not exist. Paths containing characters
	 * not allowed in keys are ignored. Values are escaped when the configuration is built.
	 */
	public ConfigTreeBuilder setValue(String path, String value)
	{
		Pattern notAllowed = Pattern.compile("[^#{}=\"\\n\\t ]+");
		if (path != null && notAllowed.matcher(path).matches())
		{
			String[] parts = path.split("\\."); //needs to be escaped in regex!
			ConfigNode root = getOrCreateNode(Arrays.copyOfRange(parts, 0, parts.length - 1));
			root.values.put(parts[parts.length - 1], value);
		}
		return this;
	}

	/**
	 * Contains the data of a single config node in the tree. Values are only stored as strings
	 * (no difference between string and number types). Child nodes are stored in a mapping from
	 * their string keys to their values.
	 */
	private class ConfigNode
	{
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		LinkedHashMap<String, ConfigNode> children = new LinkedHashMap<String, ConfigNode>();
	}
}
