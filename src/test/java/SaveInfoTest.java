import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class SaveInfoTest {
	private static SaveInfo read( final String name ) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream( bytes );
		// The stream holds the code, two bytes and three indexed strings, then fields tagged in
		// the high byte of a short.
		out.writeInt( 221 );
		out.writeByte( 9 );
		out.writeByte( 0 );
		for ( int field = 0; field < 3; ++field ) {
			out.writeByte( field );
			out.writeByte( 0 );
			out.writeUTF( "s" + field );
		}
		out.writeShort( 3 << 8 );
		out.writeUTF( name );
		out.writeShort( 4 << 8 );
		out.writeShort( 1 );
		out.writeShort( 5 << 8 );
		out.writeShort( 9 );
		// Tags 6, 7 and 255 carry strings the reader must step over, and readFrom must still
		// return true.
		for ( final int field : new int[] { 6, 7, 255 } ) {
			out.writeShort( field << 8 );
			out.writeUTF( "skipped" );
		}
		final SaveInfo info = new SaveInfo();
		assertTrue( info.readFrom( new DataInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ) ) );
		return info;
	}

	@Test
	public void entry() throws IOException {
		final SaveInfo info = read( "Ann" );
		assertEquals( 221, info.code );
		assertArrayEquals( new String[] { "s0", "s1", "s2", "Ann" }, info.strings );
		assertTrue( info.hasName );
		assertTrue( info.hasFlag );
		final SaveInfo unnamed = read( "n" );
		// The name "n" is read as no name, so slot 3 stays null.
		assertNull( unnamed.strings[ 3 ] );
		assertFalse( unnamed.hasName );
		// A null stream reads as a failure.
		assertFalse( new SaveInfo().readFrom( null ) );
	}

	@Test
	public void levelAndTier() {
		final SaveInfo info = new SaveInfo();
		info.code = 221;
		assertEquals( 1, info.getLevelIndex() );
		assertEquals( 2, info.getTierIndex() );
		info.code = 503;
		assertEquals( 2, info.getLevelIndex() );
		assertEquals( 4, info.getTierIndex() );
		// 999 gives tier 0.
		info.code = 999;
		assertEquals( 0, info.getTierIndex() );
		GameConfig.allSongsUnlocked = true;
		try {
			info.code = 221;
			assertEquals( 0, info.getLevelIndex() );
			assertEquals( 1, info.getTierIndex() );
		} finally {
			GameConfig.allSongsUnlocked = false;
		}
	}

	@Test
	public void bestResults() {
		final SaveInfo info = new SaveInfo();
		assertEquals( 0, info.getMaxValue() );
		info.reset();
		assertTrue( info.shouldContinue );
		assertTrue( info.recordValue( (byte) 0, 50, (byte) 1 ) );
		// Only a higher value for the same index counts as a new best.
		assertFalse( info.recordValue( (byte) 0, 40, (byte) 2 ) );
		assertFalse( info.recordValue( (byte) 1, 0, (byte) 3 ) );
		assertTrue( info.recordValue( (byte) 2, 70, (byte) 3 ) );
		assertEquals( 70, info.getMaxValue() );
		assertEquals( 50, info.bestValues[ 0 ] );
		assertEquals( 1, info.bestKinds[ 0 ] );
		assertEquals( 3, info.hitCount );
		info.hasFlag = true;
		// With hasFlag set, reset clears the hit count and turns shouldContinue off.
		info.reset();
		assertFalse( info.shouldContinue );
		assertEquals( 0, info.hitCount );
	}
}
