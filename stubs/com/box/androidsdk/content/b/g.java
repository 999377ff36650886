// Stand-in for the Box SDK's download result (the SDK isn't served); nothing downloads, so it holds nothing.
package com.box.androidsdk.content.b;

public class g extends v {
}
