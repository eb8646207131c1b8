// Shows one card of window.MEOW_BOOK at a time, starting at MEOW_READER.chapter, and reports
// position and completion to the native reader through meow-reader://event navigations.
(function () {
  var book = window.MEOW_BOOK, options = window.MEOW_READER || {};
  var cards = book.cards, chapter = options.chapter || 0;
  if (options.dark) document.body.classList.add('dark');
  function cardId(i) {
    return (cards[i] && cards[i].id) || ('card-' + (i + 1));
  }
  function report(type) {
    if (!options.native) return;
    location.href = 'meow-reader://event?book=' + encodeURIComponent(book.id) + '&type=' + type
        + '&chapter=' + chapter + '&chapterId=' + encodeURIComponent(cardId(chapter));
  }
  function show(i) {
    chapter = Math.max(0, Math.min(cards.length - 1, i));
    var card = cards[chapter];
    document.getElementById('card').textContent = (card && (card.title || card.text)) || cardId(chapter);
    document.getElementById('pos').textContent = (chapter + 1) + ' / ' + cards.length;
  }
  document.getElementById('prev').onclick = function () { show(chapter - 1); report('position'); };
  document.getElementById('next').onclick = function () {
    if (chapter === cards.length - 1) { report('complete'); return; }
    show(chapter + 1);
    report('position');
  };
  show(chapter);
})();
