// Placeholder book: 68 numbered cards.
window.MEOW_BOOK = {schema: 1, id: "value-investing-v111", cards: Array.from({length: 68}, function (_, i) {
  return {id: "card-" + (i + 1), title: "value " + (i + 1)};
})};
