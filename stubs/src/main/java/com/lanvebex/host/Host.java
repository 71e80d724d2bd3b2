/* Plays the framework host: the environment on the install folder (CATInstallPath, default
   PPRNBregistry), a session for user args[0] bound to the thread, the explorer dialog
   PPREAppsGroup through PPRFocusController on settings path args[1], its tree printed, then the
   session closed. Start: Host <user> <settings path>. */
package com.lanvebex.host;

import com.lanvebex.PPRNBregistry.dialog.PPRFocusController;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class Host {
	public static void main(String[] args) {
		CATSession session = CATSession.open(args[0]);
		System.out.println("Session of " + args[0] + " on " + session.getEnv().getValue(CATEnvironment.INSTALL_PATH, null));
		CATDocumentManager root = new CATDocumentManager(session, "Root");
		new PPRFocusController(root, "PPREAppsGroup").setSettingsPath(args[1]);
		System.out.print(root.treeToString());
		session.close();
		System.out.print("Session closed\n" + root.treeToString());
	}
}
