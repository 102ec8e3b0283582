/*
 * Keeps a named menu's items, pages and layout settings, and builds from them a visible subset
 * plus a cursor into it. filterByEvent rebuilds visibleItems and the message text for an event
 * string, or from Store conditions when the event is null. next and previous then move index
 * cyclically through whatever subset the last filter built. The Vector getters return the live
 * fields, so callers can change the lists directly.
 */
package unnamed;

import java.util.Vector;

import com.jarbull.jbf.Store;

public final class MenuScreen {
	private String name;
	/**
	 * Starts empty; it is replaced by setMessage or by filterByEvent for the recognized events.
	 */
	private String message = "";
	private Vector pages = new Vector();
	
	/**
	 * Layout defaults; this class only stores and returns them.
	 */
	private int rows = 5;
	private int columns = 5;
	private int spacing = 5;
	private int padding = 5;
	private int delay = 50;
	private String alignment = "left";
	
	/**
	 * items holds every item in the order added; visibleItems is the subset chosen by the last
	 * filterByEvent call, and index points into it.
	 */
	private Vector items = new Vector();
	private Vector visibleItems = new Vector();
	private int index = 0;
	private String caption;
	private String hint;
	private String footer;
	
	public MenuScreen(String name) {		
		super();
		this.name = name;
	}
	
	public final String getName() {
		return name;
	}
	public final String getMessage() {
		return message;
	}
	public final void setMessage(String message) {
		this.message = message;
	}
	public final Vector getPages() {
		return pages;
	}
	public final void addPage(MenuPage page) {
		pages.addElement(page);
	}
	public final int getRows() {
		return rows;
	}
	public final void setRows(int rows) {
		this.rows = rows;
	}
	public final int getColumns() {
		return columns;
	}
	public final void setColumns(int columns) {
		this.columns = columns;
	}
	public final int getSpacing() {
		return spacing;
	}
	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	public final int getPadding() {
		return padding;
	}
	public final void setPadding(int padding) {
		this.padding = padding;
	}
	public final int getDelay() {
		return delay;
	}
	public final void setDelay(int delay) {
		this.delay = delay;
	}
	public final String getAlignment() {
		return alignment;
	}
	public final void setAlignment(String alignment) {
		this.alignment = alignment;
	}
	public final void addItem(MenuItem item) {
		items.addElement(item);
	}	
	public final Vector getItems() {
		return items;
	}
	public final Vector getVisibleItems() {
		return visibleItems;
	}
	
	/**
	 * Each call starts from an empty visible list. "check:start", "check:success:N",
	 * "check:error", "top:error" and "top:success" keep only items whose action is "VN:M0", and
	 * "check:success:Y" also keeps "GO:download". "check:success:A", "top:start" and any
	 * unrecognized event keep all items, and an unrecognized event leaves the message as it was.
	 */
	public final void filterByEvent(String event) {
		visibleItems.removeAllElements();
		MenuItem item;
		if (event != null) {
			if (event.equals("check:start")) {
				for (int i = 0; i < items.size(); i++) {					
					item = (MenuItem) items.elementAt(i);
					if (item.getAction() != null && item.getAction().equals("VN:M0")) {
						visibleItems.addElement(item);
					}
				}
				// Each check event sets the message from its matching ServerMessages text.
				this.message = ServerMessages.startText;				
			} else if (event.equals("check:success:A")) {
				for (int i = 0; i < items.size(); i++) {
					item = (MenuItem) items.elementAt(i);
					visibleItems.addElement(item);
				}
				this.message = ServerMessages.successAText;
			} else if (event.equals("check:success:Y")) {
				for (int i = 0; i < items.size(); i++) {					
					item = (MenuItem) items.elementAt(i);
					if (item.getAction() != null && (item.getAction().equals("VN:M0") || item.getAction().equals("GO:download"))) {
						visibleItems.addElement(item);
					}
				}
				this.message = ServerMessages.successYText;
			} else if (event.equals("check:success:N")) {
				for (int i = 0; i < items.size(); i++) {					
					item = (MenuItem) items.elementAt(i);
					if (item.getAction() != null && (item.getAction().equals("VN:M0"))) {
						visibleItems.addElement(item);
					}
				}
				this.message = ServerMessages.successNText;
			} else if (event.equals("check:error")) {
				for (int i = 0; i < items.size(); i++) {					
					item = (MenuItem) items.elementAt(i);
					if (item.getAction() != null && (item.getAction().equals("VN:M0"))) {
						visibleItems.addElement(item);
					}
				}
				this.message = ServerMessages.errorText;
			} else if (event.equals("top:start")) {									
				for (int i = 0; i < items.size(); i++) {
					item = (MenuItem) items.elementAt(i);
					visibleItems.addElement(item);
				}
				// Message fields are separated by semicolons: player name, then the last and top
				// score lines when they are stored, then an empty field, then the stored top
				// entries. For example, with mylast "120" and two top entries it reads
				// "name;<lastLabel> : 120;;first;second".
				String msg = ScoreSubmitter.playerName;
				String recentScore = Store.getInstance().storage.get("score:mylast");
				String myScore = Store.getInstance().storage.get("score:mytop");
				if (recentScore != null) {
					msg += ";" + ScoreSubmitter.lastLabel + " : " + recentScore;
				}
				if (myScore != null) {
					msg += ";" +  ScoreSubmitter.bestLabel + " : " + myScore;
				}
				msg += ";";
				String name;
				// Slots score:top1 to score:top10 are read in order, and missing ones are skipped
				// so gaps close up; with only top1 and top3 stored, two entries follow.
				for (int i = 1; i <= 10; i++) {
					name = Store.getInstance().storage.get("score:top" + i);
					if (name != null) {
						msg += ";" + name;
					}
				}
				this.message = msg;											
			} else if (event.equals("top:error")) {
				for (int i = 0; i < items.size(); i++) {					
					item = (MenuItem) items.elementAt(i);
					if (item.getAction() != null && (item.getAction().equals("VN:M0"))) {
						visibleItems.addElement(item);
					}
				}				
				// This branch shows the ServerMessages error text as the message.
				this.message = ServerMessages.errorText;
			} else if (event.equals("top:success")) {
				for (int i = 0; i < items.size(); i++) {					
					item = (MenuItem) items.elementAt(i);
					if (item.getAction() != null && (item.getAction().equals("VN:M0"))) {
						visibleItems.addElement(item);
					}
				}				
				// Builds the same score summary as the top:start branch.
				String msg = ScoreSubmitter.playerName;
				String mylast = Store.getInstance().storage.get("score:mylast");
				String mytop = Store.getInstance().storage.get("score:mytop");
				if (mylast != null) {
					msg += ";" + ScoreSubmitter.lastLabel + " : " + mylast;
				}
				if (mytop != null) {
					msg += ";" +  ScoreSubmitter.bestLabel + " : " + mytop;
				}				
				msg += ";";
				String top10;
				for (int i = 1; i <= 10; i++) {
					top10 = Store.getInstance().storage.get("score:top" + i);
					if (top10 != null) {
						msg += ";" + top10;
					}
				}
				this.message = msg;
			} else {
				for (int i = 0; i < items.size(); i++) {
					item = (MenuItem) items.elementAt(i);
					visibleItems.addElement(item);
				}
			}
		} else {
			// With a null event, an item shows when it has no condition or when its condition
			// names a key present in the Store.
			for (int i = 0; i < items.size(); i++) {
				item = (MenuItem) items.elementAt(i);
				// no condition
				if (item.getCondition() == null) {
					visibleItems.addElement(item);
				} else if (Store.getInstance().storage.get(item.getCondition()) != null) {
					visibleItems.addElement(item);
				}
			}
		}
		
		// A cursor past the new end returns to the first item; for example, index 4 after
		// filtering down to 2 items becomes 0.
		if (index > visibleItems.size() - 1) {
			index = 0;
		}		
	}
	
	/**
	 * Moves forward with wrap-around: with 3 visible items, index 2 steps to 0. With no items at
	 * all, index stays as it is and 0 is returned.
	 */
	public final int next() {		
		if (items.size() == 0) {
			return 0;
		}
		
		index++;
		if (index > visibleItems.size() - 1) {
			index = 0;
		}
		
		return index;		
	}
	
	/**
	 * Moves back with wrap-around: with 3 visible items, index 0 steps to 2. With no items at all,
	 * index is unchanged and 0 is returned.
	 */
	public final int previous() {
		if (items.size() == 0) {
			return 0;
		}		
		
		index--;
		if (index < 0) {
			index = visibleItems.size() - 1;
		}
		
		return index;
	}	
	
	public final int getIndex() {
		return index;
	}

	public final String getCaption() {
		return caption;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final String getHint() {
		return hint;
	}

	public final void setHint(String hint) {
		this.hint = hint;
	}

	public final String getFooter() {
		return footer;
	}

	public final void setFooter(String footer) {
		this.footer = footer;
	}
}
