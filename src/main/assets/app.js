// Loaded by ExtendedWebView.loadContent. Profile images call imageFailOver on error
// (ProfileLoader); the broken image is hidden. Everything else calls the Android bridge directly.
function imageFailOver(img) {
    img.onerror = null;
    img.style.display = 'none';
}
