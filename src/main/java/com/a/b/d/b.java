package com.a.b.d;

import com.a.b.b.a.h;
import com.a.b.b.u;

final class b extends u {

	// Turns a peeked name token into the matching value token
	@Override
	public void a(a_2 in) {
		if (in instanceof h) {
		    ((h) in).o();
		} else {
		    int p = in.i;
		    // A value of 0 means nothing has been peeked yet, so the next token is peeked first.
		    if (p == 0) {
		      	p = a_2.access$2600(in);
		    }
		    // Only 13, 12 and 14 are accepted, and they become 9, 8 and 10; any other value
		    // throws.
		    if (p == 13) {
		      in.i = 9;
		    } else if (p == 12) {
		      in.i = 8;
		    } else if (p == 14) {
		      in.i = 10;
		    } else {
		      throw new IllegalStateException("Expected a name but was " + in.f()
		          + "  at line " + in.v() + " column " + in.w() + " path " + in.q());
			  }
		}
	}

}
