/* Part of the dialog framework stand-in: loads view files (this stand-in's own plain format).

   A view is <CATInstallPath>/resources/dialog/<name>.xml:

     <Dialog controller="com.example.MyPrefs">            controller: optional, see below
       <CATTabPage name="mainTabPage"/>
       <CATFrame name="edit" title="Edit">
         <CATTextField name="qIcon"/>
         <CATButton name="tEdit" title="Add">
           <Callback event="push" method="addAction"/>
         </CATButton>
       </CATFrame>
       <CATOptionPanel name="_option" repository="PPRNavigator"/>
       <Callback event="create" method="onCreate" data="any text"/>
     </Dialog>

   - The root element (any tag) is the dialog being built. Each other element but Callback is a
     child widget of the element around it: the tag is a class of com.lanvebex.catjdialog (or a
     full class name) with a (CATDialog parent, String name) constructor; "name" is its child name;
     every other attribute x="v" calls its setter setX("v") (title, text, key, image, tooltip,
     repository...).
   - <Callback event="e" method="m" data="d"/> registers, on the widget around it (the dialog at
     the root), the controller's public void m(CATDialog, CATNotification, Object) for the
     notification of event e, with the text d (or null) as data.
   - The controller is the dialog itself, or a new instance (no-arg constructor) of the root's
     "controller" class when that is not a dialog class; when it is a CATUserDialog class,
     CATFrame.instanciate builds the dialog as that class (no-arg constructor). Each widget goes
     into the controller's public field of the same name, when its type fits.
   - Events: "create" then "init" (root, once built, see CATUserDialog), "destroy" (any widget),
     "push" (CATButton.push), "select" (CATComboBox.select, CATTable.select), "navigate"
     (CATLink.navigate), "newChild" (CATTabPage), "menu"/"toolbar" (CATTable.fireMenuCommand/
     fireToolbarCommand), "command" (CATToolbar.fireCommand), "afterSubmit" (CATOptionPanel);
     any other name is a plain CATNotification of that name (e.g. "Close Me").
   - A missing view file gives an empty dialog. */
package com.lanvebex.catjdialog;

import java.io.File;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

class CATDialogLoader {
	static void load(CATUserDialog iDialog, String iFile) { build(iDialog, iFile, read(iDialog, iFile)); }

	/** A user dialog named iName under iParent from view iFile, of the view's controller class if it is one. */
	static CATUserDialog instanciate(CATDialog iParent, String iName, String iFile) {
		Element root = read(iParent, iFile);
		Class<?> c = root == null ? null : controllerClass(root, iFile);
		if (c == null || !CATUserDialog.class.isAssignableFrom(c)) return new CATUserDialog(iParent, iName, iFile);
		try {
			CATUserDialog d = (CATUserDialog) c.getConstructor().newInstance();
			d.attach(iParent, iName);
			build(d, iFile, root);
			return d;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("view " + iFile + ": cannot create " + c.getName(), e);
		}
	}

	private static Element read(CATDialog iDialog, String iFile) {
		CATSession session = iDialog == null ? null : iDialog.session();
		CATEnvironment env = session != null ? session.getEnv() : new CATEnvironment("dialog");
		File file = new File(env.getValue(CATEnvironment.INSTALL_PATH, null), "resources/dialog/" + iFile + (iFile.endsWith(".xml") ? "" : ".xml"));
		if (!file.isFile()) return null;
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read view " + file, e);
		}
	}

	private static Class<?> controllerClass(Element iRoot, String iFile) {
		if (!iRoot.hasAttribute("controller")) return null;
		try {
			return Class.forName(iRoot.getAttribute("controller"));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("view " + iFile + ": no controller class " + iRoot.getAttribute("controller"), e);
		}
	}

	private static void build(CATUserDialog iDialog, String iFile, Element iRoot) {
		iDialog._file = iFile;
		if (iRoot == null) return;
		Class<?> c = controllerClass(iRoot, iFile);
		try {
			if (c != null && !CATDialog.class.isAssignableFrom(c)) iDialog._controller = c.getConstructor().newInstance();
			children(iDialog, iRoot, iDialog._controller);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("view " + iFile + ": " + e, e);
		}
	}

	private static void children(CATDialog iWidget, Element iElement, Object iController) throws ReflectiveOperationException {
		for (Node n = iElement.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element e = (Element) n;
			if (e.getTagName().equals("Callback")) {
				iWidget.addCallback(iWidget.getNotification(e.getAttribute("event")), iController, e.getAttribute("method"),
						e.hasAttribute("data") ? e.getAttribute("data") : null);
				continue;
			}
			String tag = e.getTagName();
			Class<?> c = Class.forName(tag.indexOf('.') < 0 ? "com.lanvebex.catjdialog." + tag : tag);
			CATDialog child = (CATDialog) c.getConstructor(CATDialog.class, String.class).newInstance(iWidget, e.getAttribute("name"));
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr) attrs.item(i);
				if (a.getName().equals("name")) continue;
				c.getMethod("set" + Character.toUpperCase(a.getName().charAt(0)) + a.getName().substring(1), String.class).invoke(child, a.getValue());
			}
			try {
				Field f = iController.getClass().getField(child.getName());
				if (f.getType().isInstance(child)) f.set(iController, child);
			} catch (NoSuchFieldException ex) {
				// no field of that name
			}
			children(child, e, iController);
		}
	}
}
