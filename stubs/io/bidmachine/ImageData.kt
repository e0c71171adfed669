// Stand-in for BidMachine's image asset (io.bidmachine.ImageData): its remote URL.
package io.bidmachine

class ImageData(val remoteUrl: String?)
