/**
 * Plays one sequence of the chosen group as a timeline of ticks split into segments; index,
 * previousPosition and target always describe the segment holding position.
 */
public final class Animation {

    /**
     * Animation asset group (selects the GameConfig sprite bank).
     */
    private int group;
    /**
     * Current animation sequence id; -1 means “no sequence selected yet”.
     */
    private int sequence;
    /**
     * Current segment index within the active sequence.
     */
    private int index;
    /**
     * Current position along the sequence timeline (in ticks).
     */
    private int position;
    /**
     * Previous segment boundary position (start of the current segment).
     */
    private int previousPosition;
    /**
     * Target position boundary for the current segment.
     */
    private int target;
    /**
     * Number of segments in the current sequence.
     */
    private int length;
    /**
     * Total duration of the selected sequence (sum of segment durations).
     */
    private int totalLength;
    /**
     * Duration table for the current sequence (segment lengths).
     */
    private int[] durations;
    /**
     * Playback direction: +1 forward, -1 reverse.
     */
    private int direction;
    /**
     * Whether the animation loops when reaching the end.
     */
    private boolean looping;
    /**
     * Render/behavior mode id used to select the GameConfig remap table.
     */
    private int mode;
    /**
     * Transform bitmask used by renderFrame(): bit0 flips vertically,
     * bit1 flips horizontally, bit2 swaps the axes.
     */
    private int flags;
    /**
     * Global X offset added when drawing.
     */
    private int offsetX;
    /**
     * Global Y offset added when drawing.
     */
    private int offsetY;
    /**
     * Render flags (bit4/0x10 = use GameConfig.handleCommand hook).
     */
    private int renderFlags;
    /**
     * Output bounding box used by measureBounds():
     * [0]=minX, [1]=minY, [2]=maxX, [3]=maxY, [4]=width, [5]=height.
     */
    public static int[] bounds = new int[6];
    /**
     * Scratch structure allocated as short[1][3] then filled by setEntry().
     * Represents one resolved sprite draw op: {spriteId, dx, dy}.
     */
    private static short[][] scratch = new short[1][3];

    public Animation() {
        this( 0, 0 );
    }

    public Animation( int group, int mode ) {
        this.group = group;
        this.mode = mode;
        // With -1, advanceBy, draw and measureBounds do nothing until play or playWithLoop picks a
        // sequence.
        this.sequence = -1;
    }

    public final void setModeDefault() {
        this.mode = 7;
    }

    public final void setOffset( int x, int y ) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void setRenderFlag() {
        // Overwrites every render bit with 0x10, which turns on the GameConfig.handleCommand hook
        // in renderFrame.
        this.renderFlags = 16;
    }

    /**
     * Starts a new sequence, keeping the current looping and transform settings,
     * and re-seeds timeline counters.
     */
    public final void play( int sequence ) {
        startSequence( sequence, this.looping, this.flags );
    }

    public final void playWithLoop( int sequence, boolean loop ) {
        startSequence( sequence, loop, this.flags );
    }

    private void startSequence( int sequence, boolean looping, int flags ) {
        this.sequence = sequence;
        // The duration table must have at least one entry, because initSegment reads durations[0]
        // or durations[length - 1]. For example, durations {3, 5, 2} give totalLength 10.
        this.durations = GameConfig.sequenceDurations[ this.group ][ this.sequence ];
        this.length = this.durations.length;
        int total = 0;
        for ( int i = 0; i < this.length; ++i ) {
            total += this.durations[ i ];
        }
        this.totalLength = total;

        this.looping = looping;
        // Initialise direction and boundaries.
        setDirection( 1 );

        this.flags = flags;
    }

    /**
     * Advances the animation by {@code delta} ticks.
     *
     * <p>
     * Does nothing when a non-looping animation has already reached its final
     * segment/position. Otherwise, advances along the current direction and adjusts
     * segment boundaries as needed.
     * </p>
     *
     * @param delta
     *            signed movement amount in ticks; {@code 0} is treated as a no-op
     * @return {@code true} if a non-looping animation reached its end during this call,
     *         otherwise {@code false}
     */
    public final boolean advanceBy( int delta ) {
        if ( sequence == -1 ) {
            return false;
        }
        // A finished non-looping animation sits on its last segment with position equal to target,
        // so true is returned only once and later calls return false. A delta of 0 never moves
        // anything.
        if ( !this.looping && this.index == ( this.direction > 0 ? this.length - 1 : 0 ) && this.position == this.target || delta == 0 ) {
            return false;
        }
        // Position moves by direction * delta, so in reverse a positive delta lowers the position.
        position += ( this.direction * delta );
        while ( true ) {
            // Loops so that one large delta can cross several segments. With {3, 5, 2}, position 0
            // and delta 9, the segment moves from 0 to 1 (target 8) and then to 2 (target 10).
            if ( this.direction > 0 && this.position >= this.target || this.direction < 0 && this.position <= this.target ) {
                if ( this.index == ( this.direction > 0 ? this.length - 1 : 0 ) ) {
                    if ( this.looping ) {
                        // Keeps the overshoot when wrapping. Forward with total 10 and position 12
                        // gives 2, and the loop then walks on from segment 0.
                        this.position -= ( this.direction * this.totalLength );
                        initSegment( this.direction );
                    } else {
                        // Clamps to the timeline end in the direction of travel.
                        this.position = this.direction > 0 ? this.totalLength : 0;
                        return true;
                    }
                } else {
                    this.index += this.direction;
                    this.previousPosition = this.target;
                    // In reverse, target moves down by the new segment's duration, matching
                    // initSegment's reverse boundaries.
                    this.target += this.direction * this.durations[ this.index ];
                }
            } else {
                break;
            }
        }
        return false;
    }

    /**
     * Draws the animation into the current graphics context.
     *
     * <p>
     * No-op if {@code sequence == -1}. Delegates directly to the internal renderer (mode/pass {@code 0}).
     * </p>
     */
    public final void draw() {
        if ( this.sequence == -1 ) {
            return;
        }
        renderFrame( 0 );
    }

    /**
     * Draws the animation at an additional offset.
     * Applies (x,y) by adjusting offsetX/offsetY, draws, then restores the offsets.
     */
    public final void drawAt( int x, int y ) {
        if ( this.sequence == -1 ) {
            return;
        }

        // The offsets are shifted only for this one draw and are taken back afterwards.
        this.offsetX += x;
        this.offsetY += y;
        draw();
        this.offsetX -= x;
        this.offsetY -= y;
    }

    /**
     * Computes bounding info for the current animation frame.
     *
     * <p>
     * Results are written into {@link #bounds}:
     * {@code bounds[0..3]} = minX/minY/maxX/maxY, and {@code bounds[4..5]} = width/height.
     * </p>
     *
     * <p>
     * If {@code sequence == -1}, the method returns immediately without touching the output array.
     * </p>
     */
    public final void measureBounds() {
        if ( this.sequence == -1 ) {
            return;
        }

        // Seeded with extremes so the first part sets them. The array is static and shared by
        // every instance, so a result holds only until the next measureBounds.
        bounds[ 0 ] = Integer.MAX_VALUE;
        bounds[ 1 ] = Integer.MAX_VALUE;
        bounds[ 2 ] = Integer.MIN_VALUE;
        bounds[ 3 ] = Integer.MIN_VALUE;

        renderFrame( 2 );

        // Max edges are x + w and y + h. Parts at x 2 (w 5) and x 10 (w 4) give min 2, max 14 and
        // width 12.
        bounds[ 4 ] = bounds[ 2 ] - bounds[ 0 ];
        bounds[ 5 ] = bounds[ 3 ] - bounds[ 1 ];
    }

    /**
     * Enables looping playback.
     */
    public final void setLooping() {
        this.looping = true;
    }

    public final void restart() {
        // Rewinds to the start of the current direction: position 0 forward, totalLength in
        // reverse.
        setDirection( this.direction );
    }

    /**
     * Seeks the animation to a specific frame, starting from its current boundary.
     * The method walks frame durations until the requested frame, then steps the animation by the accumulated delta.
     */
    public final void seekToFrame( int targetFrame ) {
        setDirection( this.direction );
        int delta = 0;
        int startIndex = this.direction > 0 ? 0 : this.length - 1;
        // Sums the durations of the segments before targetFrame in the direction of travel. With
        // {3, 5, 2} and frame 2 forward, delta is 3 + 5 = 8, and the >= boundary check lands
        // exactly in segment 2.
        for ( int i = 0; i < this.direction * ( targetFrame - startIndex ); ++i ) {
            delta += this.durations[ this.direction * ( i - startIndex ) ];
        }
        advanceBy( delta );
    }

    public final int getLength() {
        return this.length;
    }

    private void renderFrame( int pass ) {

        // Resolve draw commands for the current (group, sequence, segmentIndex).
        // frameCommands gives a command id; layerCounts/layerParts/layerOffsets give layers (count/parts/offset).
        int command = GameConfig.frameCommands[ group ][ sequence ][ index ];
        // Layers and parts are walked from last to first, so in pass 0 the entry at index 0 is
        // drawn last.
        int layerCount = GameConfig.layerCounts[ group ][ command ] - 1;
        for ( int i = layerCount; i >= 0; --i ) {
            int op = GameConfig.layerParts[ group ][ command ][ i ];
            // Packed as signed 16-bit X (high half, arithmetic shift) and Y (low half, short
            // cast). For example, 0x0003FFFE gives x 3 and y -2.
            int baseX = GameConfig.layerOffsets[ group ][ command ][ i ] >> 16;
            int baseY = (short) GameConfig.layerOffsets[ group ][ command ][ i ];
            for ( int j = GameConfig.partCounts[ group ][ op ] - 1; j >= 0; --j ) {
                int arg = GameConfig.partSprites[ group ][ op ][ j ];
                short[][] v;

                // -1 means this group and mode have no remap. Otherwise remapKeys must be sorted
                // ascending for the binary search.
                byte configIndex = GameConfig.remapIndices[ this.group ][ this.mode ];
                if ( configIndex != -1 ) {
                    int temp = -1;
                    short[] array = GameConfig.remapKeys[ configIndex ];
                    short arg2 = (short) arg;
                    int i2 = 0;
                    int i3 = array.length - 1;
                    while ( i2 <= i3 ) {
                        // + binds tighter than >>, so this is the midpoint (i2 + i3) / 2.
                        int i4 = i2 + i3 >> 1;
                        int i5 = array[ i4 ];
                        if ( i5 == arg2 ) {
                            temp = i4;
                            break;
                        }
                        if ( arg2 < i5 ) {
                            i3 = i4 - 1;
                        } else if ( arg2 > i5 ) {
                            i2 = i4 + 1;
                        }
                    }
                    // A sprite id with no key is drawn unchanged.
                    if ( temp == -1 ) {
                        setEntry( scratch[ 0 ], (short) arg );
                        // v is the static scratch, which holds exactly one entry with zero dx and
                        // dy, so the loop below runs once.
                        v = scratch;
                    } else {
                        setEntry( scratch[ 0 ], GameConfig.remapValues[ configIndex ][ temp ] );
                        v = scratch;
                    }

                } else {
                    setEntry( scratch[ 0 ], (short) arg );
                    v = scratch;
                }

                for ( int l = 0; l < v.length; ++l ) {
                    int spriteId = v[ l ][ 0 ];

                    int packedCoords = GameConfig.partOffsets[ group ][ op ][ j ];
                    int x = baseX + ( packedCoords >> 16 ) + v[ l ][ 1 ];
                    int y = baseY + (short) packedCoords + v[ l ][ 2 ];
                    // Width is held in the high 16 bits (read unsigned) and height in the low 16
                    // bits.
                    int w = GameConfig.spriteSize( spriteId );
                    int h = w & 0xFFFF;
                    w = w >>> 16;

                    // Mirrors about the animation origin before the offset is added: x 4 with w 6
                    // becomes -10, so it spans -10..-4.
                    if ( ( flags & 2 ) != 0 ) {
                        x = -( x + w );
                    }
                    if ( ( flags & 1 ) != 0 ) {
                        y = -( y + h );
                    }
                    // The swap runs after both flips and also swaps width with height.
                    if ( ( flags & 4 ) != 0 ) {
                        int temp = x;
                        x = y;
                        y = temp;
                        temp = w;
                        w = h;
                        h = temp;
                    }
                    x += offsetX;
                    y += offsetY;

                    // When the hook returns true, the part is skipped in every pass, including
                    // bounds.
                    if ( ( renderFlags & 0x10 ) != 0
                            && GameConfig.handleCommand( pass, spriteId, x, y ) ) {
                        continue;
                    }
                    if ( pass == 0 ) {
                        if ( GameConfig.isPrimary( spriteId ) ) {
                            CharSprite sprite = GameConfig.getSlot( spriteId, false );
                            sprite.draw( x, y, GameConfig.composeTransform( flags, GameConfig.getFlag( spriteId ) ) );
                        } else {
                            int color;
                            // A colour of -1 draws nothing for this sprite.
                            if ( ( color = GameConfig.fillColors[ spriteId - 77 ] ) != -1 ) {
                                GameConfig.setColor( color );
                                GameConfig.fillRect( x, y, w, h );
                            }
                        }

                    } else {
                        // Passes 1 and 3 produce nothing. Only pass 2 grows bounds.
                        if ( pass == 1 || pass == 3 ) {

                            continue;
                        }

                        bounds[ 0 ] = x < bounds[ 0 ] ? x : bounds[ 0 ];
                        bounds[ 2 ] = x + w < bounds[ 2 ] ? bounds[ 2 ] : x + w;
                        bounds[ 1 ] = y < bounds[ 1 ] ? y : bounds[ 1 ];
                        bounds[ 3 ] = y + h < bounds[ 3 ] ? bounds[ 3 ] : y + h;
                    }
                }
            }
        }
    }

    private static void setEntry( short[] entry, short value ) {
        entry[ 0 ] = value;
        entry[ 1 ] = 0;
        entry[ 2 ] = 0;
    }

    /**
     * Sets the playback direction and re-initialises the current segment bounds.
     *
     * <p>
     * Direction is expected to be {@code +1} (forward) or {@code -1} (reverse).
     * </p>
     *
     * @param direction
     *            playback direction
     */
    private void setDirection( int direction ) {
        initSegment( direction );
        position = previousPosition;
        // initSegment uses the argument, so the stored direction can be set last. advanceBy only
        // looks at the sign.
        this.direction = direction;
    }

    /**
     * Initialises {@link #index}, {@link #previousPosition}, and {@link #target}
     * for the start/end of the current sequence based on playback direction.
     *
     * @param direction
     *            playback direction
     */
    private void initSegment( int direction ) {
        // Any value other than 1 takes the reverse boundaries.
        if ( direction == 1 ) {
            index = 0;
            previousPosition = 0;
            target = durations[ 0 ];
        } else {
            index = length - 1;
            previousPosition = totalLength;
            target = totalLength - durations[ length - 1 ];
        }
    }
}
