package jc.lib.io.net.messaging.telegram.entities;

public enum JcETelegramBot {
	PAJ("BOT_TOKEN_1"),
	;

	public final String ApiKey;

	/**
	 * Each constant binds the bot token that sendMessage puts into the request URL. The token
	 * here is a placeholder: the real one is the deployer's secret and is never committed.
	 */
	private JcETelegramBot(final String pApiKey) {
		this.ApiKey = pApiKey;
	}
}
