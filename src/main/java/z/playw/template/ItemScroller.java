package z.playw.template;

import javax.microedition.lcdui.Graphics;

public final class ItemScroller {
   public static int itemHeight = 8;
   private int margin = 2;
   private int arrowSize;
   public int index;
   public static int originX;
   private static int top;
   public static int viewWidth;
   private static int viewHeight;
   public static int[] itemSizes;
   private static int totalSize;
   private static int gap;
   private int mode;
   public int scrollDirection;
   private long lastTime;
   public boolean active;
   public int focusIndex;
   public int firstVisible;
   public int lastVisible;
   public int offset;

   public ItemScroller() {
      this.arrowSize = ItemScroller.itemHeight - (this.margin << 1);
      this.scrollDirection = -1;
      this.offset = -1;
   }

   public final void initUniform(int index, int[] bounds, int count, int size, int spacing, boolean fitRows, int mode, int focus, int offset) {
      int[] sizes = new int[count];

      for(int i = 0; i < sizes.length; ++i) {
         sizes[i] = size;
      }

      this.layout(index, bounds, sizes, spacing, fitRows, mode, focus, offset);
   }

   public final void init(int index, int[] bounds, int[] sizes, int spacing, boolean fitRows, int mode) {
      this.layout(index, bounds, sizes, spacing, fitRows, mode, 0, -1);
   }

   private void layout(int index, int[] bounds, int[] sizes, int spacing, boolean fitRows, int mode, int focus, int offset) {
      this.index = index;
      originX = bounds[0];
      top = bounds[1] + itemHeight;
      viewWidth = bounds[2];
      viewHeight = bounds[3] - (itemHeight << 1);
      itemSizes = sizes;
      gap = spacing;
      this.mode = mode;
      this.active = true;
      if (this.mode == 1) {
         this.active = true;
      }

      this.focusIndex = focus;
      this.firstVisible = 0;
      this.offset = offset;
      totalSize = totalLength(sizes.length - 1, true);
      boolean uniform = true;
      int firstSize = sizes[0];

      for(int i = 1; i < sizes.length && uniform; ++i) {
         if (firstSize != sizes[i]) {
            uniform = false;
         }
      }

      if (totalSize <= viewHeight) {
         this.offset = top + (viewHeight - totalSize >> 1);
      } else {
         // shrink the view to a whole number of equal rows and centre it
         if (fitRows && uniform) {
            int rows = viewHeight / (sizes[0] + spacing);
            int span = rows * (sizes[0] + spacing);
            int fitted = span + sizes[0] <= viewHeight ? span + sizes[0] : span - spacing;
            top += viewHeight - fitted >> 1;
            viewHeight = fitted;
         }

         if (this.offset == -1) {
            this.offset = top - totalLength(this.firstVisible - 1, true);
         }
      }

      this.computeVisible();
   }

   private void computeVisible() {
      this.firstVisible = -1;
      this.lastVisible = itemSizes.length - 1;
      int position = this.offset;

      for(int i = 0; i < itemSizes.length; ++i) {
         if (this.firstVisible == -1 && position + itemSizes[i] > top) {
            this.firstVisible = i;
         }

         if (position >= top + viewHeight) {
            this.lastVisible = i - 1;
            break;
         }

         position += itemSizes[i] + gap;
      }

   }

   private static int totalLength(int last, boolean trailingGap) {
      int length = 0;

      for(int i = 0; i <= last && i < itemSizes.length; ++i) {
         length += itemSizes[i];
         if (i < itemSizes.length - 1 && (i < last || trailingGap)) {
            length += gap;
         }
      }

      return length;
   }

   public final void update(long time) {
      if (this.scrollDirection != -1) {
         if (this.mode == 0 && time - this.lastTime > 400L) {
            this.scrollTo(time, this.scrollDirection);
         } else if (this.mode == 1) {
            this.scrollTo(time, this.scrollDirection);
         }

      }
   }

   private void scrollTo(long time, int direction) {
      this.lastTime = time;
      this.scrollDirection = direction;
      int length;
      if (this.mode == 0) {
         if (this.scrollDirection == 0) {
            if (this.focusIndex < itemSizes.length - 1) {
               ++this.focusIndex;
            }

            if (totalSize > viewHeight && this.focusIndex >= this.lastVisible) {
               this.lastVisible = this.focusIndex + 1;
               if (this.lastVisible > itemSizes.length - 1) {
                  this.lastVisible = itemSizes.length - 1;
               }
            } else if (this.focusIndex < this.lastVisible - 1 || this.offset + totalLength(this.lastVisible, false) <= top + viewHeight) {
               return;
            }

            this.offset = top + viewHeight - totalLength(this.lastVisible, false);
            length = totalLength(this.focusIndex - 1, true);
            if (this.offset + length < top) {
               this.offset = top - length;
            }

            if (this.offset > top) {
               this.offset = top;
            }
         } else if (this.scrollDirection == 1) {
            if (this.focusIndex > 0) {
               --this.focusIndex;
            }

            if (totalSize > viewHeight && this.focusIndex <= this.firstVisible) {
               this.firstVisible = this.focusIndex - 1;
               if (this.firstVisible < 0) {
                  this.firstVisible = 0;
               }
            } else if (this.focusIndex != this.firstVisible + 1 || this.offset + totalLength(this.firstVisible - 1, false) >= top) {
               return;
            }

            this.offset = top - totalLength(this.firstVisible - 1, true);
            length = totalLength(this.focusIndex, false);
            if (this.offset + length > top + viewHeight) {
               this.offset = top + viewHeight - length;
            }

            if (this.offset + totalSize < top + viewHeight) {
               this.offset = top;
            }
         }
      } else if (this.mode == 1 && totalSize > viewHeight) {
         if (this.scrollDirection == 0) {
            this.offset -= 2;
            if (this.offset + totalSize < top + viewHeight) {
               this.offset = top + viewHeight - totalSize;
            }
         } else if (this.scrollDirection == 1) {
            this.offset += 2;
            if (this.offset > top) {
               this.offset = top;
            }
         }
      }

      this.computeVisible();
   }

   public final void onKey(char key, long time) {
      this.scrollDirection = -1;
      switch(key) {
      case '\u0005':
      case '2':
         this.scrollTo(time, 1);
         break;
      case '\u0006':
      case '8':
         this.scrollTo(time, 0);
      }

   }

   public final void reset() {
      this.scrollDirection = -1;
   }

   public final int getOffset() {
      int position = this.offset;

      for(int i = 0; i < this.firstVisible; ++i) {
         position += itemSizes[i] + gap;
      }

      return position;
   }

   public static int itemPitch(int i) {
      return itemSizes[i] + gap;
   }

   public final void paint(Graphics graphics) {
      graphics.setClip(0, 0, 176, 208);
      if (this.firstVisible > 0) {
         drawArrow(graphics, originX + (viewWidth >> 1), top - itemHeight + this.margin, this.arrowSize, true, -1118550);
      }

      if (this.lastVisible < itemSizes.length - 1) {
         drawArrow(graphics, originX + (viewWidth >> 1), top + viewHeight + this.margin, this.arrowSize, false, -1118550);
      }

      graphics.setColor(-16777216);
   }

   private static void drawArrow(Graphics graphics, int x, int y, int size, boolean up, int color) {
      int tip = 0;
      graphics.setColor(-1118550);
      if (!up) {
         tip = size - 1;
      }

      for(int row = 0; row < size; ++row) {
         graphics.drawLine(x - (tip - row), y + row, x + (tip - row), y + row);
      }

   }
}
