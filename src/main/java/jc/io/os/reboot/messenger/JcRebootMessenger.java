/*
 * Builds a reboot notice naming the server from the first argument, with every distinct public
 * IPv4 address found by JcUDNS and the host names those addresses resolve to. It then prints the
 * notice when the second argument is -DEBUG, or sends it through JcUTelegramSend otherwise.
 */
package jc.io.os.reboot.messenger;

import java.util.HashSet;

import jc.lib.io.net.messaging.telegram.entities.JcETelegramBot;
import jc.lib.io.net.messaging.telegram.entities.JcETelegramUser;
import jc.lib.io.net.messaging.telegram.send.JcUTelegramSend;

public class JcRebootMessenger {

	public static final String	APP_VERSION	= "JC ReBoot Messenger v0.3 2024-10-10";

	public static void main(String... args) throws Exception {
		final String ownName = args == null || args.length < 1 ? "[ not specified ]" : ("[" + args[0] + "]");
		// Only an exact, case-sensitive -DEBUG in the second position suppresses sending; any
		// other value still sends.
		final boolean printmsg = args == null || args.length < 2 ? false : "-DEBUG".equals(args[1]);
		final HashSet<String> myIps = JcUDNS.getMyIp_parallel_all_unique();
		final String localip = "Messaging IP is:\t" + myIps;
		// An address that cannot be resolved makes getHostNames_unique throw UnknownHostException,
		// which leaves main before anything is printed or sent.
		final String localhost = "Messaging host is:\t" + JcUDNS.getHostNames_unique(myIps);
		final String msg = "ATTENTION!\t\tServer Reboot!\nRebooted server:\t" + ownName + "\n" + localip + "\n" + localhost + "\n" + APP_VERSION;
		if (printmsg) {
			System.out.println("Printing message:");
			System.out.println(msg);
		} else {
			System.out.println("Sending message: " + msg);
			JcUTelegramSend.sendMessage(JcETelegramBot.PAJ, JcETelegramUser.ChrisBecker, msg, false);
			System.out.println("Message sent; Exiting.");
		}
	}
}
