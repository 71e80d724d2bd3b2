/*
 * Keeps an ordered list of adapter names and converts it to and from an XML setting blob.
 * `loadAdapterGroup` reads the "AdapterSettings" entry of the "PPRNavigator" repository, parses it
 * as UTF-8 XML and collects each Adapter child's Name attribute. `saveAdapterGroup` writes the
 * list back as an Adapters element with one Adapter child per name. Between the two,
 * `setAdapterStatus` adds or removes names and `isAdapterInGroup` and `getAdapterList` read the
 * list. Both constructors are private, so groups come only from `loadAdapterGroup` or
 * `createEmptyGroup`.
 */
package com.lanvebex.PPRNBregistry.services.adapter;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

public class PPRSettingAdapterGroup
{
	private static final String COMPONENT_NAME = "PPRNBRegistry";

	public static final String SETTING_REPO_NAME = "PPRNavigator";
	public static final String SETTING_NAME = "AdapterSettings";

	/**
	 * Names in insertion order; `getAsXML` walks this order, so a save writes adapters in the
	 * order they were loaded or added.
	 */
	private Vector adapters;

	private PPRSettingAdapterGroup()
	{
		this((CATXMLNode) null);
	}

	/**
	 * Children that are not Adapter tags, and Adapter tags whose Name is missing or empty, are
	 * skipped. Names are appended without a duplicate check, so a name repeated in the XML stays
	 * repeated. A null root yields an empty group.
	 */
	private PPRSettingAdapterGroup(CATXMLNode rootNode)
	{
		this.adapters = new Vector();

		if (rootNode != null)
		{
			for (Enumeration children = rootNode.getChildren(); children.hasMoreElements();)
			{
				CATXMLNode node = (CATXMLNode) children.nextElement();
				if (node.tagIs("Adapter"))
				{
					String adapterName = node.getAttributeValue("Name");
					if (adapterName != null && adapterName.length() > 0)
						this.adapters.addElement(adapterName);
				}
			}
		}
	}

	private CATXMLNode getAsXML()
	{
		CATXMLNode rootNode = new CATXMLNode("Adapters");
		for (Enumeration adapterEnum = this.adapters.elements(); adapterEnum.hasMoreElements();)
		{
			String adapterName = (String) adapterEnum.nextElement();

			CATXMLNode node = new CATXMLNode("Adapter");
			node.setAttr("Name", adapterName);

			rootNode.addChild(node);
		}
		return rootNode;
	}

	/**
	 * A null blob means the setting does not exist yet and gives an empty group. Any Throwable
	 * from reading or parsing is wrapped with the key "load_adapters_setting_error".
	 */
	public static PPRSettingAdapterGroup loadAdapterGroup(CATSetting settings) throws CATPPRAccessError
	{
		PPRSettingAdapterGroup adapterGroup = null;
		String repoName = null;
		try {
			 repoName = PPRSettingAdapterGroup.SETTING_REPO_NAME;
			byte[] settingBlob = settings.getXML(repoName,PPRSettingAdapterGroup.SETTING_NAME,null);

			if (settingBlob != null)
			{
				ByteArrayInputStream inputStream = new ByteArrayInputStream(settingBlob);
				// Decodes as UTF-8, matching the encoding and header that `saveAdapterGroup`
				// writes.
				CATXMLNode rootNode = CATXMLNode.createNode(new InputStreamReader(inputStream,"UTF8"));
				adapterGroup = new PPRSettingAdapterGroup(rootNode);
			}
			else
			{
				adapterGroup = createEmptyGroup();
			}
		}
		catch (Throwable t)
		{
			throw new CATPPRAccessError(t, COMPONENT_NAME,"load_adapters_setting_error");
		}
		return adapterGroup;
	}

	public static PPRSettingAdapterGroup createEmptyGroup()
	{
		return new PPRSettingAdapterGroup();
	}

	/**
	 * When `useRepo` is false the XML is only set on the settings object; true also calls
	 * `saveRepo` for the same repository.
	 */
	public void saveAdapterGroup(CATSetting settings, boolean useRepo) throws CATPPRAccessError
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Writer w = new OutputStreamWriter(baos, StandardCharsets.UTF_8);
		byte[] xmlStream = null;

		try
		{
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			this.getAsXML().streamNode(w, "");
			w.write("\r\n");
			// The writer buffers encoded bytes, so it must be flushed and closed before
			// `toByteArray`, or the tail of the XML would be missing. An IOException here leaves
			// `xmlStream` null, and that null is what `setXML` receives.
			w.flush();
			w.close();
			baos.close();
			xmlStream = baos.toByteArray();
		}
		catch (IOException ioe)
		{
		}

		try
		{
			settings.setXML(SETTING_REPO_NAME, SETTING_NAME, xmlStream, 0);
			if (useRepo)
				settings.saveRepo(SETTING_REPO_NAME);
		}
		catch (Throwable t)
		{
			throw new CATPPRAccessError(t, COMPONENT_NAME,"save_adapters_setting_error");
		}
	}

	/**
	 * Null, empty and already present names are ignored, so adding "A" twice leaves one "A".
	 */
	private void addAdapter(String adapter)
	{
		if (adapter == null || adapter.length() <= 0)
			return;
		if (this.adapters.contains(adapter))
			return;

		this.adapters.addElement(adapter);
	}

	/**
	 * `removeElement` drops only the first matching entry.
	 */
	private void removeAdapter(String adapter)
	{
		if (adapter == null || adapter.length() <= 0)
			return;

		this.adapters.removeElement(adapter);
	}

	/**
	 * A null array leaves the list unchanged, while an empty array clears it; entries are copied
	 * without null, empty or duplicate checks.
	 */
	private void setAdapters(String[] adapterList)
	{
		if (adapterList == null)
			return;

		this.adapters.removeAllElements();
		for (int i = 0; i < adapterList.length; i++)
			this.adapters.addElement(adapterList[i]);
	}

	/**
	 * Membership uses `String.equals`, so the test is case-sensitive; null or empty names are
	 * never members.
	 */
	public boolean isAdapterInGroup(String adapter)
	{
		if (this.adapters == null)
			return false;

		if (adapter == null || adapter.length() <= 0)
			return false;

		return this.adapters.contains(adapter);
	}

	public void setAdapterStatus(String adapter, boolean enabled)
	{
		if (enabled)
			this.addAdapter(adapter);
		else
			this.removeAdapter(adapter);
	}

	/**
	 * Returns a new array, so changing it does not change the group.
	 */
	public String[] getAdapterList()
	{
		String[] list = new String[this.adapters.size()];
		this.adapters.copyInto(list);
		return list;
	}
}
