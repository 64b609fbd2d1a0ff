/*
 * Fixed set of Telegram recipients, each holding a display name, a user name and the chat id that
 * the sender puts into the chat_id URL parameter.
 */
package jc.lib.io.net.messaging.telegram.entities;

public enum JcETelegramUser {
	ChrisBecker("Alex Example", "user_alpha", "CHAT_ID_1"),
	MichiBecker("Sam Example", "user_beta", "CHAT_ID_2"),
	FlorianDeichl("Robin Sample", "user_gamma","CHAT_ID_3"),
	;

	public final String DisplayName;
	public final String UserName;
	public final String UserId;

	private JcETelegramUser(final String pDisplayName, final String pUserName, final String pUserId) {
		this.DisplayName = pDisplayName;
		this.UserName = pUserName;
		this.UserId = pUserId;
	}
}
