/*
 * Parses a level resource into a LevelInfo, added to GameScreen2.objects, and a Board filled with
 * one GameObject per element. initSprites then gives each element a sprite in GameScreen2's layer
 * manager. Parsing cuts substrings between tag names, and only the first level and first screen of
 * a file are read.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.jarbull.jbf.Store;

public final class LevelLoader {

	private static final LevelLoader instance = new LevelLoader();	
	private int levelCount = 0;
	boolean loaded = false;
	int allLevels = 5;
	
	private LevelLoader(){
		// Seeds the Store's "loadLevel" entry with "1" when the single instance is created during
		// class initialization.
		Store.getInstance().storage.put("loadLevel", new Integer(1).toString());			
	}
	
	public static LevelLoader getInstance() {
		return instance;
	}
	public static LevelInfo getCurrentLevel()
	{	
		// Only the first entry of GameScreen2.objects is checked; it is returned when its
		// available flag is set, otherwise null.
		if(((LevelInfo)GameScreen2.objects.elementAt(0)).available) return (LevelInfo)GameScreen2.objects.elementAt(0);
		else return null;
	}
	
    public static Board getScreen(LevelInfo level){
    	return level.screen;
    }
    
    public static void initSprites(Board scene){
    	
    	for(int i=0; i<scene.objects.size(); i++){
    		GameObject element = (GameObject)scene.objects.elementAt(i);	
    		
    		// Background images come from /sprites/level<depth>/<label>; for example, depth 2 and
    		// label "bg.png" give /sprites/level2/bg.png.
    		String path = "level"+element.depth+"/";
    		if(element.spriteType.equalsIgnoreCase("background"))
    		{
    			try {
					element.image=  Image.createImage("/sprites/"+path+element.label);
				} catch (IOException e) {
					System.out.println("IO");
					e.printStackTrace();
				}
    		}
    		
    		// Every element, background or not, gets a hidden sprite with 40 by 40 pixel frames;
    		// LayerManager.append places each new layer below those already added.
    		element.sprite= new Sprite(GameScreen.particleImage,40,40);
    		element.sprite.setVisible(false);
    		GameScreen2.layerManager.append((element.sprite));
    		
    	}
    }
	
	public final void loadLevel(int level){
		
		String content = null;
		try {
			content = ResourceLoader.readResourceText("/res/level"+level+".enc");
		} catch (Exception e) {
		}			
		
		// reading levels
		String levels= content.substring(content.indexOf("<level>"),content.lastIndexOf('>')-"</game>".length());
		// The cut above ends at the last '>' minus 7, the length of "</game>", which drops that
		// tag and the character before it; trim then strips whitespace at both ends.
		levels = levels.trim();
		String levelTemp= levels.substring(levels.indexOf("<level>"),levels.indexOf("</level>")+"</level>".length());
		int levelID= Integer.parseInt(levelTemp.substring(levelTemp.indexOf("<levelId>")+"<levelId>".length(),levelTemp.indexOf("</levelId>")));
		String levelTitle= levelTemp.substring(levelTemp.indexOf("<levelTitle>")+"<levelTitle>".length(),levelTemp.indexOf("</levelTitle>"));
		LevelInfo levelInfo = new LevelInfo(levelID, levelTitle);
		GameScreen2.objects.addElement(levelInfo);
		levelCount++;
		
		// reading screens
		String screens= levelTemp.substring(levelTemp.indexOf("<screen>"),levelTemp.lastIndexOf('>')-"</level>".length()); 
		String scr= screens.substring(screens.indexOf("<screen>"),screens.indexOf("</screen>")+"</screen>".length());
		int screenID= Integer.parseInt(scr.substring(scr.indexOf("<screenID>")+"<screenID>".length(),scr.indexOf("</screenID>")));
		String screenType= scr.substring(scr.indexOf("<screenType>")+"<screenType>".length(),scr.indexOf("</screenType>"));
		// The Board and the LevelInfo are linked before the elements are parsed into the Board.
		Board scene = new Board(screenID,screenType,levelInfo.levelId);
		levelInfo.screen = scene;
		parseElements(scene,scr);
		loaded = true;
		
	}
    
	/**
	 * Turns each element block, in file order, into a GameObject added to scene.objects. Empty x,
	 * y, width or height give 0, and an empty elementType leaves spriteType as it was.
	 */
	private  void parseElements(Board scene,String elements)
	{
		// For a screen block ending in "</screen>", the last '>' is its final character, so
		// subtracting 9 + 11 + 3 = 23 puts the end index 24 characters from the end: both closing
		// tags (20 characters) and four more characters are dropped.
		elements = elements.substring(elements.indexOf("<element>"),elements.lastIndexOf('>')-("</screen>".length()+"</elements>".length()+3));
		while(elements.indexOf("</element>")!=-1){
			String element= elements.substring(elements.indexOf("<element>"),elements.indexOf("</element>")+"</element>".length()); 
			// elementId must be a plain integer; otherwise Integer.parseInt throws
			// NumberFormatException and stops the parse, with earlier elements already added.
			int elementId = Integer.parseInt(element.substring(element.indexOf("<elementId>")+"<elementId>".length(),element.indexOf("</elementId>")));
			GameObject elementObject = new GameObject(elementId,scene.levelId,scene.screenID); 
			
			scene.objects.addElement(elementObject); 
			String elementType = element.substring(element.indexOf("<elementType>")+"<elementType>".length(),element.indexOf("</elementType>"));	
			if(!elementType.trim().equals(""))
				elementObject.spriteType =elementType;
			
			String answer =element.substring(element.indexOf("<answer>")+"<answer>".length(),element.indexOf("</answer>"));
			// Only "true" in any letter case or "1" marks the element solid; anything else,
			// including an empty value, clears the flag.
			if(answer.equalsIgnoreCase("true") || answer.equals("1")) elementObject.solid = true;
			else elementObject.solid = false;
			
			if(elementType.equalsIgnoreCase("background"))
			{ 
				String image_source= element.substring(element.indexOf("<image_source>")+"<image_source>".length(),element.indexOf("</image_source>"));
				if(!image_source.equals("")) elementObject.setLabel(image_source);		
				else elementObject.setLabel("");
				 
			}
			String x = element.substring(element.indexOf("<x>")+"<x>".length(),element.indexOf("</x>"));        	
			if(!x.equals("")) elementObject.setLeft(Integer.parseInt(x));
			else elementObject.setLeft(0);
			
			String y = element.substring(element.indexOf("<y>")+"<y>".length(),element.indexOf("</y>"));
			if(!y.equals("")) elementObject.setTop(Integer.parseInt(y));
			else elementObject.setTop(0);
			
			String width = element.substring(element.indexOf("<width>")+"<width>".length(),element.indexOf("</width>"));
			if(!width.equals("")) elementObject.setWidth(Integer.parseInt(width)); 
			else elementObject.setWidth(0);
			
			String height = element.substring(element.indexOf("<height>")+"<height>".length(),element.indexOf("</height>"));
			if(!height.equals("")) elementObject.setHeight(Integer.parseInt(height));
			else elementObject.setHeight(0);
			
			elements= elements.substring(elements.indexOf("</element>")+"</element>".length(),elements.length());
		}
		// populate correctAnswers vector accordingly
		GameObject temp;
		for(int i=0; i<scene.objects.size(); i++)
		{
			// Solid elements of a many_answers_with_same_order screen are appended to
			// scene.remaining in scene.objects order, which is file order; other screen types
			// leave it untouched.
			if(scene.screenType.equalsIgnoreCase("many_answers_with_same_order"))
				if((temp=(GameObject)scene.objects.elementAt(i)).solid)
					scene.remaining.addElement(scene.objects.elementAt(i));
		}
	}
}
