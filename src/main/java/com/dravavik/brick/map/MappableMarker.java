package com.dravavik.brick.map;

/**
 * A marker whose text label and font style are sent to the mapper; PixelMarker and
 * CoordinateMarker build on it.
 */
public abstract class MappableMarker extends Marker
{
    String label=null;
    String font=null;
    int fontSize=0;
    String fontStyle=null;
    String fontFgdColor=null;
    String fontBgdColor=null;
    String vertPos=null;
    String horzPos=null;


    public String getLabel()
    {
        return label;
    }


    public void setLabel(String l)
    {
        this.label=l;
    }


    /**
    * sets the style attributes used for the marker's text label; a label is
    * only drawn when all of them are set
    *
    * @param f font string (e.g., "Arial,Helvetica")
    * @param fSize font size (e.g., 12); 0 means no font size
    * @param fgc foreground color of the font, a hex string (e.g., "#CCCCCC")
    * @param bgc background color of the font, a hex string
    * @param fStyle font style - a string of comma separated style values, either BOLD, ITALIC, UNDERLINE, or any combination of these three
    * @param vp vertical placement - TOP, MIDDLE, or BASELINE. Specify same datum for vertical and horizontal alignment in, eg: TOPLEFT, BOTTOMCENTER, MIDDLERIGHT, BASELINELEFT
    * @param hp horizontal placement - LEFT, CENTER, or RIGHT
    */
    public void setStyleAttributes(String f,int fSize,String fgc,String bgc,String fStyle,String vp,String hp)
    { 
        this.font=f;
        this.fontSize=fSize;
        this.fontFgdColor=fgc;
        this.fontBgdColor=bgc;
        this.fontStyle=fStyle;
        this.vertPos=vp;
        this.horzPos=hp;
    }


    public String getFont()
    {
        return this.font;
    }


    public void setFont(String f)
    {
        this.font=f;
    }


    public int getFontSize()
    {                                                                  
        return this.fontSize;                                             
    } 


    public void setFontSize(int s)
    {
        this.fontSize=s;
    }


    public String getFontFgdColor()
    {
        return this.fontFgdColor;
    }


    public void setFontFgdColor(String c)
    {
        this.fontFgdColor=c;
    }


    public String getFontBgdColor()
    {
        return this.fontBgdColor;
    }


    public void setFontBgdColor(String c)
    {
        this.fontBgdColor=c;
    }


    public String getFontStyle()
    {
        return this.fontStyle;
    }


    public void setFontStyle(String s)
    {
        this.fontStyle=s;
    }


    public String getVertPos()
    {
        return this.vertPos;
    }


    public void setVertPos(String v)
    { 
        this.vertPos=v;
    }


    public String getHorzPos()
    { 
        return this.horzPos;
    }
 

    public void setHorzPos(String h)
    {
        this.horzPos=h;
    }


    // This is shared by PixelMarker and CoordinateMarker
    protected String getStyleStr()
    {
        // Returns null unless all seven attributes are set and fontSize is non-zero. E.g. "TOP",
        // "LEFT", "Arial", 12, "BOLD", "#000000", "#FFFFFF" give
        // "TOPLEFT,Arial,12,BOLD,#000000,#FFFFFF"; the two positions are joined without a comma.
        String stylestring=null;
        if (this.getVertPos()!=null&&
            this.getHorzPos()!=null&&
            this.getFont()!=null&&
            this.getFontSize()!=0&&
            this.getFontStyle()!=null&&
            this.getFontFgdColor()!=null&&
            this.getFontBgdColor()!=null)
        stylestring=this.getVertPos() + this.getHorzPos() + "," + 
                    this.getFont() + "," + this.getFontSize() + "," +
                    this.getFontStyle() + "," + this.getFontFgdColor() + "," +
                    this.getFontBgdColor();  

        return stylestring;
    }

    /**
     * Returns true whenever a pushpin exists, even if the pin lies outside the 10-pixel margin and
     * nothing is written.
     */
    public boolean addImageMap (StringBuffer sb, StreetMap map, int xLoc, int yLoc)
    {
        if (this.getPushPin() != null)
        {
           // only pins within 10 pixels of the map area are emitted
           if (xLoc >= -10 && xLoc <= map.getXPixels()+10 && yLoc >= -10 && yLoc <= map.getYPixels()+10)
           {
              (sb).insert(0,this.getPushPin().htmlText(xLoc,yLoc));
           }
           return true;
        }
        return false;
    }
}
