/*
 * Reads a config text resource once at construction, keeping its descriptive tag values and a
 * table of font definitions keyed by each <font> block's name tag. getFont builds fonts lazily
 * from those definitions into a cache. clearFonts empties only that cache, so later requests
 * rebuild fonts from the kept definitions.
 */
package unnamed;

import java.util.Hashtable;

public final class FontConfig {
	
	private String appId;
	private String locale;
	
	private String gameId;
	private String jbfVersion;
	private String coreVersion;
	private String gameVersion;
	private String deviceName;
	private String platformName;
	private String vendor;
	private String distributor;
	
	/**
	 * Keyed by the name tag; a repeated name replaces the earlier record.
	 */
	private Hashtable fontDefs = new Hashtable();
	private Hashtable fonts = new Hashtable();
	
	public FontConfig(String appId, String locale) {
		this.appId = appId;
		this.locale = locale;
		
		loadConfig();
	}
	
	private void loadConfig() {
		String content = null;
		try {
			content = ResourceLoader.readResourceText("/res/config.enc");
		} catch (Exception e1) {
			// Tried only when the first read throws; if both reads fail, content stays null.
			try {
				content = ResourceLoader.readResourceText("/config.enc");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}		
		
		gameId = HexFont.extractTag(content, "game_id");
		HexFont.extractTag(content, "resolution");
		jbfVersion =  HexFont.extractTag(content, "jbf_version");
		coreVersion =  HexFont.extractTag(content, "core_version");
		gameVersion =  HexFont.extractTag(content, "game_version");
		deviceName = HexFont.extractTag(content, "device_name");
		platformName = HexFont.extractTag(content, "platform_name");
		vendor = HexFont.extractTag(content, "vendor");
		distributor = HexFont.extractTag(content, "distributor");
		
		String fontTemp;
		// Each pass cuts out the first font block, records it, then drops the text through that
		// block's closing tag; the loop ends when no closing tag remains.
		while(content.indexOf("</font>") != -1) {
			fontTemp = content.substring(content.indexOf("<font>"), content.indexOf("</font>") + "</font>".length());	
			
			ConfigRecord fontRecord = new ConfigRecord(this); 
			
			// The record's url, user, password and token fields carry the name, type, png_file and
			// index_file tags.
			fontRecord.url = HexFont.extractTag(fontTemp, "name");
			fontRecord.user = HexFont.extractTag(fontTemp, "type");
			fontRecord.password = HexFont.extractTag(fontTemp, "png_file");
			fontRecord.token = HexFont.extractTag(fontTemp, "index_file");
			
			fontDefs.put(fontRecord.url, fontRecord);
			
			content = content.substring(content.indexOf("</font>") + "</font>".length());
		}		
	}
	
	private void loadFont(String fontId) {
		ConfigRecord config = (ConfigRecord) fontDefs.get(fontId);
		
		if (config == null) {
			throw new NullPointerException("Font doesn't exits.");
		}
		
		// "HEX" in any letter case gives a HexFont, and any other type gives a BitmapFont, both
		// built from the png_file and index_file values.
		if (config.user.equalsIgnoreCase("HEX")) {
			HexFont font = new HexFont(config.password, config.token);			
			fonts.put(fontId, font);
		} else {
			BitmapFont font = new BitmapFont(config.password, config.token);
			fonts.put(fontId, font);
		}				
	}
	
	public final String getAppId() {
		return appId;
	} 
	public final String getLocale() {
		return locale;
	}
	public final String getGameId() {
		return gameId;
	}
	public final String getCoreVersion() {
		return coreVersion;
	}
	public final String getGameVersion() {
		return gameVersion;
	}
	public final String getJbfVersion() {
		return jbfVersion;
	}
	public final String getDeviceName() {
		return deviceName;
	}
	public final String getPlatformName() {
		return platformName;
	}
	public final String getVendor() {
		return vendor;
	}
	public final String getDistributor() {
		return distributor;
	}
	public final GameFont getFont(String fontId) {
		if (!fonts.containsKey(fontId)) {
			try {
				loadFont(fontId);				
			}catch(NullPointerException e) {
				ConfigRecord cr =(ConfigRecord) fontDefs.elements().nextElement();
				fontId = cr.url;
				loadFont(fontId);	
			}
		}		
		GameFont gf = (GameFont) fonts.get(fontId);
		return gf;
	}
	
	public final void clearFonts() {
		fonts.clear();
	}
}
