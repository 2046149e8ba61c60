// Reader controls for course articles, called from WebviewActivity through javascript: URLs.
function updateFontSize(size) {
    document.body.style.fontSize = size + 'px';
}
function swapClass(prefix, cssClass) {
    var names = document.body.className.split(/\s+/).filter(function (c) {
        return c && c.indexOf(prefix) !== 0;
    });
    names.push(cssClass);
    document.body.className = names.join(' ');
}
function changeTheme(cssClass) {
    swapClass('theme-', 'theme-' + cssClass);
}
function changeLineHeight(cssClass) {
    swapClass('line-height-', cssClass);
}
function changeTextAlignment(cssClass) {
    swapClass('justify', cssClass);
}
